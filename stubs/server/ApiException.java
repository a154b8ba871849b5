// Part of the stand-in for the app's back end (stubs/server, test scope): not part of the app.
package stubs.server;

/** A refusal: becomes {"errno": errno, "errmsg": msg} with HTTP 200, as the app expects. */
final class ApiException extends RuntimeException {
    final int errno;

    ApiException(int errno, String msg) {
        super(msg);
        this.errno = errno;
    }

    static ApiException bad(String msg) {
        return new ApiException(400, msg);
    }

    static ApiException notFound(String what) {
        return new ApiException(404, what + "不存在");
    }

    static ApiException denied(String msg) {
        return new ApiException(403, msg);
    }
}
