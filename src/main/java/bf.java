/**
 * Holds one static table of 241 string slots, shared by every caller and null until set.
 */
class bf {

	static String[] a_5 = new String[241];
}
