/*
 * Callback interface through which observers receive string updates for general content, body
 * temperature and blood pressure.
 */
package com.example.haoruidoctor.change_listener;

public interface ObserverListener {
    void observerUpData(String content);

    void bodyTemperatureUpdate(String temperature);

    void bloodPressureUpdate(String bloodPressure);

}
