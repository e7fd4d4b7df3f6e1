// Stand-in for app-store billing: answers unpaid unless a test sets mPaid.
package billing;

public class Store {
    public static String mLastProduct;
    public static boolean mPaid;

    public static boolean purchase(String product) {
        mLastProduct = product;
        return mPaid;
    }
}
