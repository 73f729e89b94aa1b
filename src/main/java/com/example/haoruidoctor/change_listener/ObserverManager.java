/*
 * A lazily created, shared dispatcher. Listeners register through add and remove, and each of the
 * three notify methods calls the matching callback on every listener registered at the moment of
 * the call.
 */
package com.example.haoruidoctor.change_listener;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one SubjectListener: passes each update on to every registered listener.
 */
public class ObserverManager implements SubjectListener {

    private static ObserverManager instance;
    private final List<ObserverListener> list = new ArrayList<>();

    public static synchronized ObserverManager getInstance() {
        if (instance == null) {
            instance = new ObserverManager();
        }
        return instance;
    }

    @Override
    public void add(ObserverListener listener) {
        // Duplicates are kept, so a listener added twice is called twice per update; remove drops
        // only the first matching entry.
        list.add(listener);
    }

    @Override
    public void remove(ObserverListener listener) {
        list.remove(listener);
    }

    @Override
    public void notifyObserver(String content) {
        // Iterating over a copy lets a listener add or remove itself during its callback without a
        // ConcurrentModificationException; a listener added during a dispatch is first called on
        // the next one.
        for (ObserverListener listener : new ArrayList<>(list)) {
            listener.observerUpData(content);
        }
    }

    @Override
    public void bodyTemperature(String temperature) {
        for (ObserverListener listener : new ArrayList<>(list)) {
            listener.bodyTemperatureUpdate(temperature);
        }
    }

    @Override
    public void bloodPressure(String bloodPressure) {
        for (ObserverListener listener : new ArrayList<>(list)) {
            listener.bloodPressureUpdate(bloodPressure);
        }
    }
}
