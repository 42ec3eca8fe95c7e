/*
 * A callback with one method that receives the timeout as a value of the generic type T.
 */
package online.ho.Model.network;

public interface TimeoutCallback<T> {
	public void handleTimeout(T exception);
}
