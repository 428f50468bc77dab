/*
 * Posts events to a FlowBusViewModel keyed by the runtime class name of the value. One helper uses
 * the application-scoped view model, the other uses the view model of the receiving store owner.
 */
package com.beldenex.tv.flowbus

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/*
 * @param: valueBus 要发送的数据
 * @param: delayPost 延迟发送，如果要延迟发送事件，请使用此参数。此参数的单位为毫秒不粘性
 */
inline fun <reified T : Any> busEvent(valueBus: T, delayPost: Long = 0) {
    // The reified T supplies the key, so only subscribers to that exact type name receive the
    // value.
    ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
        .busEvent(T::class.java.name,valueBus,delayPost)
}

/*
 * @param: valueBus 要发送的数据
 * @param: delayPost 延迟发送，如果要延迟发送事件，请使用此参数。此参数的单位为毫秒不粘性
 */
inline fun <reified T : Any> ViewModelStoreOwner.busEvent(valueBus: T, delayPost: Long = 0) {
    // Repeated calls on one owner reach the same view model, so the event goes only to observers
    // of that owner's store.
    ViewModelProvider(this).get(FlowBusViewModel::class.java)
        .busEvent(T::class.java.name,valueBus,delayPost)
}
