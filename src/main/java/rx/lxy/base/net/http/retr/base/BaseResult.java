/*
 * An empty class with no fields or methods, carrying no data.
 */
package rx.lxy.base.net.http.retr.base;

public class BaseResult {
}
