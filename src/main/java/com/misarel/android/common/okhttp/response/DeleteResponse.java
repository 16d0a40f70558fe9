/*
 * Adds no fields to BaseResponse, so a reply parsed into it keeps only what BaseResponse declares.
 */
package com.misarel.android.common.okhttp.response;

public class DeleteResponse extends BaseResponse {
}
