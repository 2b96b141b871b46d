/**
 * Fills fixed slots of the inherited static array a_5 with the results of z.a_8 applied to literal
 * labels and messages, leaving all other slots as they were.
 */
final class bg extends bf {

	/**
	 * Each call repeats the same assignments, so calling it again overwrites these indices without
	 * touching any others.
	 */
	public static void b() {
		a_5[6] = z.a_8("Saved Pages..");
		a_5[18] = z.a_8("Exit");
		a_5[19] = z.a_8("Menu");
		a_5[20] = z.a_8("Cancel");
		a_5[26] = z.a_8("Back");
		a_5[27] = z.a_8("Stop");
		a_5[29] = z.a_8("Close");
		a_5[30] = z.a_8("Favorites");
		a_5[45] = z.a_8("Select");
		a_5[46] = z.a_8("Delete");
		a_5[47] = z.a_8("Delete All");
		a_5[48] = z.a_8("OK");
		a_5[51] = z.a_8("Save");
		a_5[52] = z.a_8("Error");
		a_5[53] = z.a_8("Internet not available. Check network services.");
		a_5[54] = z.a_8("Network access is disabled. Check security settings.");
		a_5[55] = z.a_8("BOLT is not connected. Select Ok to establish your BOLT session.");
		a_5[56] = z.a_8("Sorry, due to connectivity problems, the last command could not be completed. ");
		a_5[58] = z.a_8("BOLT");
		a_5[59] = z.a_8("Enter URL");
		a_5[62] = z.a_8("Edit ");
		a_5[79] = z.a_8("Clear All");
		a_5[80] = z.a_8("History");
		a_5[99] = z.a_8("Clear");
		a_5[104] = z.a_8("Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US; rv:1.8.0.5) Gecko/20060719");
		a_5[105] = z.a_8("Nokia3250/2.0 (3.21) SymbianOS/9.1 Series60/3.0 Profile/MIDP-2.0 Configuration/CLDC-1.1");
		a_5[110] = z.a_8("Feeds");
		a_5[115] = z.a_8("Search");
		a_5[116] = z.a_8("Tell a Friend");
		a_5[127] = z.a_8("Add Info");
		a_5[128] = z.a_8("Send");
		a_5[136] = z.a_8("Find in Page");
		a_5[145] = z.a_8("Yes");
		a_5[146] = z.a_8("No");
		// Indices are not in order here (slot 240 is set before 150), so a_5 must hold at least
		// 241 entries or this line throws ArrayIndexOutOfBoundsException and the slots below stay
		// unset.
		a_5[240] = z.a_8("\u06eb\u06ebzephyr\u06eb\u06eb");
		a_5[150] = z.a_8("\u06eb\u06ebzephyr\u06eb\u06eb...");
		a_5[158] = z.a_8("Accept");
		a_5[40] = z.a_8("");
		a_5[202] = z.a_8("Today");
		a_5[203] = z.a_8("Older");
	}
}
