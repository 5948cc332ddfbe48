/*
 * Stand-in for AndroidEventBus's EventBus (org.simple:androideventbus). Subscribers are held weakly, as
 * there; post() calls, by reflection, each @Subscriber method whose parameter accepts the event and whose
 * tag is the default one, on the main looper (directly when already on it).
 */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EventBus {

    public static final String DEFAULT_TAG = "default_tag";

    private static final EventBus DEFAULT = new EventBus();

    private final List<WeakReference<Object>> mSubscribers = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        for (Iterator<WeakReference<Object>> it = mSubscribers.iterator(); it.hasNext(); ) {
            Object registered = it.next().get();
            if (registered == null) {
                it.remove();
            } else if (registered == subscriber) {
                return;
            }
        }
        mSubscribers.add(new WeakReference<>(subscriber));
    }

    public synchronized void unregister(Object subscriber) {
        for (Iterator<WeakReference<Object>> it = mSubscribers.iterator(); it.hasNext(); ) {
            Object registered = it.next().get();
            if (registered == null || registered == subscriber) {
                it.remove();
            }
        }
    }

    /**
     * Only default-tag subscribers can be reached, because unlike AndroidEventBus this stub has no
     * post(event, tag) and no sticky events.
     */
    public void post(Object event) {
        List<Object> subscribers = new ArrayList<>();
        synchronized (this) {
            for (WeakReference<Object> ref : mSubscribers) {
                Object subscriber = ref.get();
                if (subscriber != null) {
                    subscribers.add(subscriber);
                }
            }
        }
        for (Object subscriber : subscribers) {
            for (Class<?> type = subscriber.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
                for (Method method : type.getDeclaredMethods()) {
                    Subscriber annotation = method.getAnnotation(Subscriber.class);
                    if (annotation != null && method.getParameterTypes().length == 1
                            && method.getParameterTypes()[0].isAssignableFrom(event.getClass())
                            && DEFAULT_TAG.equals(annotation.tag())) {
                        deliver(subscriber, method, event);
                    }
                }
            }
        }
    }

    private void deliver(final Object subscriber, final Method method, final Object event) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                try {
                    method.setAccessible(true);
                    method.invoke(subscriber, event);
                } catch (Exception e) {
                    throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
        } else {
            mMainHandler.post(call);
        }
    }
}
