package com.beldenex.tv.flowbus

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

/**
 * Event bus: one flow per event name. A sticky flow replays the last event to new collectors.
 */
class FlowBusViewModel : ViewModel() {

    private val eventFlows = ConcurrentHashMap<String, MutableSharedFlow<Any>>()
    private val stickyEventFlows = ConcurrentHashMap<String, MutableSharedFlow<Any>>()

    private fun getEventFlow(eventName: String, isSticky: Boolean): MutableSharedFlow<Any> {
        val flows = if (isSticky) stickyEventFlows else eventFlows
        return flows.getOrPut(eventName) {
            MutableSharedFlow(replay = if (isSticky) 1 else 0, extraBufferCapacity = Int.MAX_VALUE)
        }
    }

    fun <T : Any> collectFlowBus(
        owner: LifecycleOwner,
        eventName: String,
        minState: Lifecycle.State,
        dispatcher: CoroutineDispatcher,
        isSticky: Boolean,
        onReceived: (T) -> Unit
    ): Job {
        return owner.lifecycleScope.launch(dispatcher) {
            owner.repeatOnLifecycle(minState) {
                getEventFlow(eventName, isSticky).collect { value ->
                    @Suppress("UNCHECKED_CAST")
                    onReceived(value as T)
                }
            }
        }
    }

    fun busEvent(eventName: String, valuePost: Any, delayPost: Long) {
        viewModelScope.launch {
            delay(delayPost)
            getEventFlow(eventName, false).emit(valuePost)
            getEventFlow(eventName, true).emit(valuePost)
        }
    }
}
