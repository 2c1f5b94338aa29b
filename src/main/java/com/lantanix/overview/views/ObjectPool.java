/*
 * Holds reusable objects in last-in, first-out order. returnToPool lets the consumer reset an
 * object and then pushes it. pickFromPool first looks for an object the consumer says still holds
 * the preferred data, and otherwise pops. Neither method is synchronized and the backing
 * LinkedList is not thread-safe, so both must run on one thread.
 */
package com.lantanix.overview.views;

import android.content.Context;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Recycles card holders. The consumer creates them and is told when one enters or leaves the pool.
 */
public class ObjectPool<T, D> {

    public interface ObjectPoolConsumer<T, D> {
        T createObject(Context context);

        boolean hasPreferredData(T object, D preferredData);

        void prepareObjectToEnterPool(T object);

        void prepareObjectToLeavePool(T object, D prepareData, boolean isNewObject);
    }

    final Context context;
    final ObjectPoolConsumer<T, D> consumer;
    final LinkedList<T> pool = new LinkedList<T>();

    public ObjectPool(Context context, ObjectPoolConsumer<T, D> consumer) {
        this.context = context;
        this.consumer = consumer;
    }

    void returnToPool(T object) {
        // Null is ignored, so the consumer never gets null in prepareObjectToEnterPool.
        if (object == null) {
            return;
        }
        consumer.prepareObjectToEnterPool(object);
        // push adds at the head, so pop in pickFromPool returns the most recently returned object.
        pool.push(object);
    }

    /**
     * Prefers a pooled object that still holds preferredData, then any pooled one, then a new one.
     * Returns null when the consumer cannot create one.
     */
    T pickFromPool(D preferredData, D prepareData) {
        T object = null;
        boolean isNew = false;
        // Only an empty pool creates a new object, and only then is isNew true. A null from
        // createObject skips preparation and is returned as null.
        if (pool.isEmpty()) {
            object = consumer.createObject(context);
            isNew = true;
        } else {
            Iterator<T> iter = pool.iterator();
            while (iter.hasNext()) {
                T t = iter.next();
                if (consumer.hasPreferredData(t, preferredData)) {
                    object = t;
                    iter.remove();
                    break;
                }
            }
            if (object == null) {
                object = pool.pop();
            }
        }
        if (object != null) {
            consumer.prepareObjectToLeavePool(object, prepareData, isNew);
        }
        return object;
    }
}
