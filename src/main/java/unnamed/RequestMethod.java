/*
 * Request kinds passed to RequestHelper, which dispatches only Post and Get.
 */
package unnamed;

public enum RequestMethod {
	
	Post, Get, Get_AVATAR_File, Get_PICTURE_FILE;
}
