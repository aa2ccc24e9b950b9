// Stand-in for Umeng's update answer (com.umeng.update.UpdateResponse): details of an offered update.
// The update stand-in never offers one, so its answer carries none.
package com.umeng.update;

public class UpdateResponse {
}
