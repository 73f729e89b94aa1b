/*
 * Subject side of the observer pattern: it adds and removes ObserverListener instances and pushes
 * the three kinds of string update.
 */
package com.example.haoruidoctor.change_listener;

public interface SubjectListener {

    void add(ObserverListener listener);

    void remove(ObserverListener listener);

    void notifyObserver(String content);

    void bodyTemperature(String temperature);

    void bloodPressure(String bloodPressure);

}
