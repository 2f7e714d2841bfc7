/*
 * Carries the outcome of one HttpRequest: either an HTTP status with the reply bytes, or a
 * negative local error code with a message.
 */
package cn.uc.gamesdk.network.http;

public class HttpResponse {

  public static final int SUCCESS = 200;
  public static final int NO_NETWORK = -3;
  public static final int ERR_NETWORK = -5;
  public static final int ERR_CANCEL = -11;
  public static final int ERR_NO_URL = -20;
  /**
   * HTTP status from buildResponse, or one of the negative codes above from makeFailedResponse;
   * being negative, these never clash with HTTP statuses.
   */
  private int mRespCode;
  private byte[] mRespData;
  private String mMsg;

  public int getCode() {
    return mRespCode;
  }

  public byte[] getData() {
    return mRespData;
  }

  public String getMsg() {
    return mMsg;
  }

  /**
   * Only status 200 counts; other 2xx statuses return false.
   */
  public boolean isSucc() {
    return SUCCESS == mRespCode;
  }

  public static final HttpResponse buildResponse(int code, byte[] data) {
    HttpResponse response = new HttpResponse();
    response.mRespCode = code;
    response.mRespData = data;
    return response;
  }

  /**
   * Leaves data null, so getData is only meaningful after isSucc returns true.
   */
  public static final HttpResponse makeFailedResponse(int code, String msg) {
    HttpResponse response = new HttpResponse();
    response.mRespCode = code;
    response.mMsg = msg;
    return response;
  }

}
