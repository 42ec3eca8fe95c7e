/*
 * Callback interface that hands its listener a single float value through getCal.
 */
package online.ho.View.eating;

public interface ICalChangeListener {
    void getCal(float cal);
}
