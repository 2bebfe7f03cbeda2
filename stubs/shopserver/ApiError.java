// Part of the stand-in for the Yougong backend (see ShopServer): an error answer, {"ret": ret, "msg": msg}.
package shopserver;

public final class ApiError extends Exception {

    public final int ret;

    public ApiError(int ret, String msg) {
        super(msg);
        this.ret = ret;
    }
}
