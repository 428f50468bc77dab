package tvhost;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The TV stand-in's device config: a TV has no touch screen, so it does not start in touch mode
 * (config_defaultInTouchMode is false, as a TV's overlay sets it; Robolectric's framework
 * resources carry a phone's true). Views then take the focus the app asks for, as on a TV.
 */
@Implements(Resources.class)
public class ShadowTvResources extends ShadowResources {
    @RealObject
    private Resources realResources;

    @Implementation
    protected boolean getBoolean(int id) {
        // A name that does not resolve gives getIdentifier 0, so an id of 0 yields false here,
        // where Resources throws NotFoundException.
        if (id == Resources.getSystem().getIdentifier("config_defaultInTouchMode", "bool", "android")) {
            return false;
        }
        return reflector(ResourcesDirect.class, realResources).getBoolean(id);
    }

    @ForType(Resources.class)
    interface ResourcesDirect {
        @Direct
        boolean getBoolean(int id);
    }
}
