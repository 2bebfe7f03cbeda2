/*
 * Base fragment that builds its view through the subclass's createContentView, can wrap part of
 * that view in a PublicLoadLayout, reports page views to StatisticUtil and MobclickAgent, and runs
 * add-to-cart requests. onCreateView saves the root in contentView, and findView later searches
 * it. onResume writes the page name into StatisticUtil.currentPageName. Because onActivityCreated
 * runs before onResume, a newly created fragment's show report takes its pid from the page that
 * was resumed before it. addToCart keeps at most one AddToCartTask alive and sends both success
 * and cancellation through handleCartResult, which subclasses may override.
 */
package com.zenterix.yougong.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenterix.tools.PermissionHelper;
import com.zenterix.yougong.api.YougongApi;
import com.zenterix.yougong.asyn.HttpTask;
import com.zenterix.yougong.bean.Product;
import com.zenterix.yougong.bean.UpdataCarResult;
import com.zenterix.yougong.statistic.Ref;
import com.zenterix.yougong.statistic.StatisticKVPBean;
import com.zenterix.yougong.statistic.SkuCarCache;
import com.zenterix.yougong.statistic.StatisticUtil;
import com.zenterix.yougong.tool.CartMoneyTracker;
import com.zenterix.yougong.ui.activity.MainActivity;
import com.zenterix.yougong.ui.activity.ProductDetailActivity;
import com.zenterix.yougong.ui.activity.PromotionDetailActivity;
import com.zenterix.yougong.ui.activity.SeckillActivity;
import com.zenterix.yougong.ui.widget.PublicLoadLayout;
import com.umeng.analytics.MobclickAgent;
import com.xue.http.model.HttpResult;

import java.util.List;

import org.json.JSONArray;

public abstract class BaseFragment extends Fragment {

    private View contentView;
    protected PublicLoadLayout loadLayout;

    /**
     * Scans the children from start onward and returns the only ViewGroup found, or null when
     * there is none or more than one; the loop stops at the second one. Example: children
     * [Toolbar, LinearLayout, TextView] with start 1 give the LinearLayout, while [Toolbar,
     * FrameLayout, ListView] give null.
     */
    private ViewGroup findSingleChildGroup(ViewGroup parent, int start) {
        int i = start, childGroupCount = 0, targetIndex = 0;
        for (; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof ViewGroup) {
                childGroupCount++;
                targetIndex = i;
                if (childGroupCount > 1)
                    break;
            }
        }
        if (childGroupCount == 1) return (ViewGroup) parent.getChildAt(targetIndex);
        else return null;
    }

    /**
     * Searches the view saved by onCreateView, and returns null once the fragment is detached.
     */
    public final View findView(int id) {
        if (!isDetached()) return contentView.findViewById(id);
        else return null;
    }

    /**
     * A subclass returns true to have onCreateView wrap its content in loadLayout; loadLayout is
     * only assigned in that case.
     */
    protected boolean useLoadLayout() {
        return false;
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    /**
     * Returning "skip" turns off the show report and leaves currentPageName unchanged.
     */
    public String getStatisticName() {
        return null;
    }

    public List<StatisticKVPBean> getStatisticParams() {
        return null;
    }

    public Ref getRef() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!TextUtils.equals(getStatisticName(), "skip")) {
            Ref ref = getRef();
            // A subclass without its own Ref still gets one, and its pid falls back to the current
            // page name when empty.
            if (ref == null) ref = new Ref();
            if (TextUtils.isEmpty(ref.getPid())) ref.setPid(StatisticUtil.currentPageName);
            StatisticUtil.reportShow(getStatisticName(), getStatisticParams(), ref);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {

        // With wrapping on, a Toolbar or a child tagged "pl_header" stays outside the load layout,
        // and only the single ViewGroup after it moves into loadLayout. A ViewGroup root with
        // neither is wrapped whole, and loadLayout is returned in its place. A root that is not a
        // ViewGroup is returned unwrapped.
        if (useLoadLayout()) {
            loadLayout = new PublicLoadLayout(getContext());
            contentView = createContentView(inflater, container, savedInstanceState);
            boolean inTolbar = false;
            if (contentView instanceof ViewGroup) {
                int count = ((ViewGroup) contentView).getChildCount();
                // only the single ViewGroup next to the toolbar or header goes into the load layout
                for (int i = 0; i < count; i++) {
                    View v = ((ViewGroup) contentView).getChildAt(i);
                    boolean inPlHeader = "pl_header".equals(v != null ? v.getTag() : null);
                    if ((v instanceof Toolbar) || inPlHeader) {
                        // The search starts at i + 1 because Toolbar is itself a ViewGroup and
                        // would otherwise be counted.
                        ViewGroup target = findSingleChildGroup(((ViewGroup) contentView), i + 1);
                        // Throws an Error when zero or several ViewGroups follow the header, so a
                        // layout that breaks the one-sibling rule fails when the view is created.
                        if (target == null) throw new Error("与Toobar同级的ViewGroup，有且仅有一个!");
                        ((ViewGroup) contentView).removeView(target);
                        // addView without an index appends loadLayout as the last child, so the
                        // moved group ends up after any views that followed it.
                        loadLayout.addContentView(target);
                        ((ViewGroup) contentView).addView(loadLayout);
                        inTolbar = true;
                        break;
                    }
                }
                if (!inTolbar) {
                    loadLayout.addContentView(contentView);
                    return loadLayout;
                }
            }
            return contentView;
        } else {
            contentView = createContentView(inflater, container, savedInstanceState);

            return contentView;
        }
    }

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container,
                                           Bundle savedInstanceState);

    @Override
    public void onPause() {
        super.onPause();
        // Page start and end are keyed by the class's simple name, not by getStatisticName.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        String name = getStatisticName();
        if (!TextUtils.equals(name, "skip")) {
            // The next fragment's onActivityCreated reads this value as its default pid.
            StatisticUtil.currentPageName = name;
        }
    }

    private AddToCartTask cartTask = null;

    /**
     * An unfinished earlier request is cancelled first, so only the latest call's task runs. The
     * cancelled task still reaches handleCartResult through onCancelled, with a null result.
     */
    protected void addToCart(final String jsonData, final Product product, final int type,
                             final View anmiView) {
        if (cartTask != null && !cartTask.isFinished()) {
            cartTask.cancel();
            cartTask = null;
        }
        cartTask = new AddToCartTask(getActivity(), jsonData, product, type, anmiView);
        cartTask.start();
    }

    /**
     * Holds the request's JSON params, the product, the operation code and the animation view, so
     * handleCartResult gets them whether the request succeeds or is cancelled.
     */
    protected class AddToCartTask extends HttpTask<UpdataCarResult> {

        private String params;
        private Product product;
        private int code;
        private View view;

        public AddToCartTask(Context context, String params, Product product, int code, View view) {
            super(context, true, true, false);
            this.params = params;
            this.product = product;
            this.code = code;
            this.view = view;
        }

        @Override
        public void onSuccess(int code, UpdataCarResult bean) {
            // this.code is used because the parameter named code carries the result code and hides
            // the field.
            handleCartResult(product, bean, params, this.code, view);
        }


        @Override
        public HttpResult<UpdataCarResult> createRequest() {
            return YougongApi.updateCart(params);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            handleCartResult(product, null, params, code, view);
        }
    }

    /**
     * Updates the SKU cart cache from the result (null after a cancel) and reloads the cart total
     * except for the codes named below. It then plays the add-to-cart animation in whichever host
     * activity owns animView, and for code 259 copies the requested quantity into the product.
     */
    protected void handleCartResult(Product product, UpdataCarResult bean,
                                    String params, int code,
                                    View animView) {

        SkuCarCache.getInstance().addFromCarResult(bean);
        // codes 256 to 259 leave the cart total as it is
        if (code != 259
                && code != 256
                && code != 257
                && code != 258) {
            CartMoneyTracker.getInstance().reload();
        }
        // Only these four activity types get an animation; any other context, or a null view,
        // skips it.
        if (animView != null) {
            if (animView.getContext() instanceof MainActivity) {
                ((MainActivity) animView.getContext()).addCartAnimation(animView);
            } else if (animView.getContext() instanceof SeckillActivity) {
                ((SeckillActivity) animView.getContext()).addCartAnimation(animView);
            } else if (animView.getContext() instanceof PromotionDetailActivity) {
                ((PromotionDetailActivity) animView.getContext()).addCartAnimation(animView);
            } else if (animView.getContext() instanceof ProductDetailActivity) {
                ((ProductDetailActivity) animView.getContext()).addCartAnimation(animView);
            }
        }
        // Reads qty from the first object of the params array; for example [{"qty":"3"}] sets the
        // product's cart quantity to 3. A non-array, an empty array or a non-numeric qty is caught
        // and only logged.
        if (code == 259) {
            try {
                JSONArray array = new JSONArray(params);
                product.getmShoppingCartProductBuy().setQty(Integer.valueOf(array.optJSONObject(0).optString("qty")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
