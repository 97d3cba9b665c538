/*
 * One face box in preview coordinates, with sex, age and name.
 */
package rx.lxy.base.view.face;

public class FaceDrawInfo {
	public int l, t, r, b;
	public int sex;
	public int age;
	public String name;
}
