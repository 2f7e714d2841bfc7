/*
 * Base for all ad request settings: it holds the activity and container through weak references so
 * these settings do not keep them alive, and it stores the app and position ids. Listener storage
 * is left to each subclass. The activity and container getters return null once the referent has
 * been collected.
 */
package cn.ralvidor.ejoya.properties;

import android.app.Activity;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public abstract class NGAProperties<Controller extends NGAdController, Listener extends NGAdListener> {

    protected WeakReference<Activity> activityRef;
    protected WeakReference<ViewGroup> container;
    protected String appId;
    protected String positionId;

    /**
     * Untyped slot for data attached after construction; the constructor never sets it.
     */
    private Object extraData;

    public NGAProperties(Activity activity, String appId, String positionId, ViewGroup container) {

        this.appId = appId;
        this.positionId = positionId;
        this.activityRef = new WeakReference<>(activity);
        this.container = new WeakReference<>(container);
    }

    public Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    public ViewGroup getContainer() {
        return container != null ? container.get() : null;
    }

    public String getAppId() {
        return appId;
    }

    public String getPositionId() {
        return positionId;
    }

    public Object getExtraData() {
        return extraData;
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }

    public abstract void setListener(Listener listener);

    public abstract Listener getListener();
}
