/**
 * Returns its string argument unchanged from one static method, keeping no state.
 */
final class z {

	static String a_8(String s) {
		return s;
	}
}
