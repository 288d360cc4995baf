/*
 * Shows the detail screen for one product, with its name, gift, price, supplier, description,
 * images, extra attributes and cart and favorites buttons. onCreateView reads the product, order
 * and caller from the fragment arguments, and onViewCreated finds the views and then starts a
 * background detail task. Only when that task's follow-up action runs does bindDataToViews fill
 * the views, wire the click listeners and show the extension attributes. The task receives the
 * same ExtensionAttrs instance that setExtendAttrsView reads later, and the cart and favorites
 * icons are always redrawn from flags on the shared product object.
 */
package com.ixrenix.quarora.dms.fragments;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dms.DisplayMode;
import com.ixrenix.quarora.dms.DmsUtil;
import com.ixrenix.quarora.dms.adapter.ImagePagerAdapter;
import com.ixrenix.quarora.dms.bean.ExtensionAttrs;
import com.ixrenix.quarora.dms.bean.OrderBean;
import com.ixrenix.quarora.dms.bean.ProductBean;
import com.ixrenix.quarora.dms.dialog.ShoppingFormInputDialog;
import com.ixrenix.quarora.dms.interfaces.EventTaskFollowUpAction;
import com.ixrenix.quarora.dms.taskevent.AddToCollectionTaskEvent;
import com.ixrenix.quarora.dms.taskevent.CommitCartTaskEvent;
import com.ixrenix.quarora.dms.taskevent.DmsBaseTaskEvent;
import com.ixrenix.quarora.dms.taskevent.GetProductDetailTaskEvent;
import com.ixrenix.quarora.widget.NoDoubleClickListener;

import net.quarora.baseutils.ImageUtils;
import net.quarora.baseutils.concurrent.TaskExecutor;

@Instrumented
public class ProductDetailFragment extends  Fragment implements ViewPager.OnPageChangeListener{
    /**
     * Kept across view recreation, so the layout is inflated only once and coming back from the
     * back stack reuses the same hierarchy, on which onViewCreated runs initViews and setUpData
     * again.
     */
    private View rootView;
    public static final int MENU_ADD_TO_ORDER_DONE = 1;
    /**
     * Comes from the arguments and is changed in place after a cart commit, so the icon helpers
     * always read its current flags.
     */
    private ProductBean product;
    /**
     * Passed through unchanged to the shopping form dialog.
     */
    private OrderBean orderBean;

    private TextView productName;
    private LinearLayout giftLayout;
    private TextView giftDetail;
    private CheckBox addToShoppingCar;
    private CheckBox collect;

    private TextView tvPriceIcon;       //￥
    private TextView unitPriceView;     //实际单价
    private TextView originalUnitPriceView;    //原价
    private TextView supplierView;
    private TextView productDetail;

    private ViewGroup group;
    private ViewPager viewPager;
    private ImagePagerAdapter imagePagerAdapter;
    /**
     * Comes from splitting the product's comma-separated image string; its length sets the pager
     * start item when looping is on.
     */
    private String[] imgIdArray;

    private ScrollView detailScroll;
    private FrameLayout imageLayout;

    private ExtensionAttrs detailExAttrs;       //获取商品详情返回结果中的扩展字段，以区分具体业务的扩展的商品字段
    private TextView mTvAttr1,mTvAttr2,mTvAttr3;

    private String strFromFragment;      //指定至哪个Fragment调用

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The caller must attach an arguments Bundle holding "product"; "orderBean" and
        // "fromFragment" may be absent and then stay null.
        product = getArguments().getParcelable("product");
        orderBean = getArguments().getParcelable("orderBean");
        strFromFragment=getArguments().getString("fromFragment");
        if (rootView==null) {
            rootView = inflater.inflate(R.layout.product_detail_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(getString(R.string.products_detail));
        initViews(view);
        // Must come after initViews because the task's follow-up writes into the views found
        // there.
        setUpData();
    }

    private void initViews(View view){
        group = (ViewGroup) view.findViewById(R.id.view_group);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        productName = (TextView) view.findViewById(R.id.tv_product_name);
        giftLayout = (LinearLayout) view.findViewById(R.id.gift_layout);
        giftDetail = (TextView) view.findViewById(R.id.gift_detail);
        tvPriceIcon= (TextView)view.findViewById(R.id.tv_price_icon);
        unitPriceView = (TextView) view.findViewById(R.id.tv_unit_price);
        originalUnitPriceView = (TextView)view.findViewById(R.id.tv_original_unit_price);
        originalUnitPriceView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);     //加中间横线
        supplierView = (TextView) view.findViewById(R.id.supplier_name);
        productDetail = (TextView)view.findViewById(R.id.tv_product_detail);
        detailScroll = (ScrollView) view.findViewById(R.id.order_preview_scroll);
        imageLayout = (FrameLayout) view.findViewById(R.id.image_layout);

        mTvAttr1=(TextView)view.findViewById(R.id.tv_attr1);
        mTvAttr2=(TextView)view.findViewById(R.id.tv_attr2);
        mTvAttr3=(TextView)view.findViewById(R.id.tv_attr3);

        addToShoppingCar = (CheckBox) view.findViewById(R.id.checkbox_add_shoppingcar);
        collect = (CheckBox) view.findViewById(R.id.checkbox_collection);
    }

    private void setUpData() {
        // A new instance is made for each load and the same reference goes to the task, so
        // setExtendAttrsView sees whatever the task stored in it.
        detailExAttrs=new ExtensionAttrs();
        DmsBaseTaskEvent getProductDetailTask=new GetProductDetailTaskEvent(getActivity(), product,detailExAttrs);
        // The binding is deferred to this callback, so the views keep their layout defaults until
        // the detail task finishes.
        getProductDetailTask.setEventTaskFollowUpAction(new EventTaskFollowUpAction() {
            @Override
            public void executeAction(Object... params) {
                bindDataToViews();
            }
        });
        TaskExecutor.execute(getProductDetailTask,null);
    }

    private void bindDataToViews(){
        productName.setText(product.getProductName());
        // Only the exact string "1" shows the gift text; any other value hides the whole gift row.
        if (product.getExitgift().equals("1")) {
            giftDetail.setText(product.getGiftDetail());
        } else {
            giftLayout.setVisibility(View.GONE);
        }
        setCollectCheckBox();
        setAddCartCheckBox();

        // The cart click handler below uses the same zero test, so a product with an unknown price
        // can never be added to the cart.
        if(product.getProductPrice()==0){           //当服务器返回价格为0时，代表价格未知
            tvPriceIcon.setVisibility(View.GONE);
            unitPriceView.setText(getString(R.string.price_undefined));
            originalUnitPriceView.setVisibility(View.GONE);
        }else{
            tvPriceIcon.setVisibility(View.VISIBLE);
            unitPriceView.setText(DmsUtil.getPriceSpan(product.getProductPriceStr()));
            originalUnitPriceView.setVisibility(View.VISIBLE);
            originalUnitPriceView.setText(DmsUtil.getPriceSpan(product.getOriginalPrice()));
        }

        supplierView.setText(String.format(getContext().getString(R.string.supplier), product.getSupplierName()));
        // Turns each literal two-character backslash-n sequence in the text into a real line
        // break, so "a\nb" as stored data shows as two lines.
        String productInfo=product.getProductInfo().replace("\\n",System.getProperty("line.separator"));
        productDetail.setText(productInfo);
        // An empty image string still gives a one-element array holding "", so the pager gets one
        // page.
        imgIdArray=product.getImageUrlArray().split(",");

        if(DisplayMode.isDisplayImage()){       //图片显示
            imagePagerAdapter=new ImagePagerAdapter.Builder(getContext()).setImgIdArray(imgIdArray).setGroup(group).setLoop(false).create();
            viewPager.setAdapter(imagePagerAdapter);
            viewPager.addOnPageChangeListener(this);
            // setLoop(false) above makes this 0; with looping on, 3 images would start at item
            // 300.
            viewPager.setCurrentItem(imagePagerAdapter.getLoop()?imgIdArray.length*100:0);
            detailScroll.setVerticalScrollBarEnabled(false);
        }else{
            // In text-only mode the pager gets no adapter or listener, so onPageSelected is never
            // triggered.
            imageLayout.setVisibility(View.GONE);
        }

        addToShoppingCar.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // A price of 0 means unknown, so a toast is shown instead of the order form.
                if(product.getProductPrice()!=0){
                    new ShoppingFormInputDialog.Builder(getContext())
                            .setData(product).setExtendAttrs(detailExAttrs)
                            .setOrderBean(orderBean)
                            .setCommitShoppingCartListener(new CommitCartTaskEvent.CommitShoppingCartListener() {
                                @Override
                                public void commitDone(boolean isSucceeded) {
                                    // Setting the local flag lets setAddCartCheckBox, which reads
                                    // only the product, switch to the pressed icon.
                                    product.setInShoppingCart("1");     //加入购物车成功后，更改默认值
                                    setAddCartCheckBox();
                                }
                            })
                            .show();
                }else{
                    Toast.makeText(getContext(),getString(R.string.can_not_add_to_cart),Toast.LENGTH_SHORT).show();
                }
            }
        });

        collect.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // A new task is built for every tap; the follow-up redraws the icon from the flag
                // on this same product object.
                AddToCollectionTaskEvent addToCollectionTaskEvent = new AddToCollectionTaskEvent(getActivity(), product);
                addToCollectionTaskEvent.setEventTaskFollowUpAction(new EventTaskFollowUpAction() {
                    @Override
                    public void executeAction(Object... params) {
                        // The task is expected to pass its message text as the first parameter;
                        // the cast fails if it passes anything else.
                        Toast.makeText(getContext(),(String)params[0],Toast.LENGTH_SHORT).show();
                        setCollectCheckBox();
                    }
                });
                TaskExecutor.execute(addToCollectionTaskEvent,null);
            }
        });
        // Runs at the end of binding, after the detail task has finished with detailExAttrs.
        setExtendAttrsView();
    }

    //设置扩展字段
    private void setExtendAttrsView(){
        // A null attribute hides its row, while any non-null value, even an empty one, is shown;
        // the other two attributes follow the same rule.
        if(detailExAttrs.getAttribute1()!=null){
            mTvAttr1.setText(detailExAttrs.getAttribute1());
            mTvAttr1.setVisibility(View.VISIBLE);
        }else{
            mTvAttr1.setVisibility(View.GONE);
        }
        if(detailExAttrs.getAttribute2()!=null){
            mTvAttr2.setText(detailExAttrs.getAttribute2());
            mTvAttr2.setVisibility(View.VISIBLE);
        }else{
            mTvAttr2.setVisibility(View.GONE);
        }
        if(detailExAttrs.getAttribute3()!=null){
            mTvAttr3.setText(detailExAttrs.getAttribute3());
            mTvAttr3.setVisibility(View.VISIBLE);
        }else{
            mTvAttr3.setVisibility(View.GONE);
        }
    }

    //设置添加购物车选项
    private void setAddCartCheckBox(){
        Drawable addToCartDrawable;
        // A flag of "1" selects the pressed cart icon and any other value selects the normal icon.
        if (product.getInShoppingCart().equals("1")) {
            addToCartDrawable = getResources().getDrawable(R.drawable.catalogue_shopping_bus_button_pressed);
        } else {
            addToCartDrawable = getResources().getDrawable(R.drawable.catalogue_shopping_bus_button);
        }
        // setCompoundDrawables draws using the drawable's own bounds, so the 30dp square has to be
        // set first or the icon would not show at a usable size.
        addToCartDrawable.setBounds(0, 0, ImageUtils.dip2px(getContext(), 30), ImageUtils.dip2px(getContext(), 30));
        addToShoppingCar.setCompoundDrawables(null, addToCartDrawable, null, null);
    }

    //设置收藏状态
    private void setCollectCheckBox(){
        Drawable collectDrawable;
        // This follows the same pattern as the cart icon, using the product's favorites flag.
        if (product.getInFavorites().equals("1")) {
            collectDrawable = getResources().getDrawable(R.drawable.catalogue_collection_button_pressed);
        } else {
            collectDrawable = getResources().getDrawable(R.drawable.catalogue_collection_button);
        }
        collectDrawable.setBounds(0, 0, ImageUtils.dip2px(getContext(), 30), ImageUtils.dip2px(getContext(), 30));
        collect.setCompoundDrawables(null, collectDrawable, null, null);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // This is only registered in image mode, where imagePagerAdapter is set; the adapter
        // updates the group's state for the new position.
        imagePagerAdapter.setImageBackground(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_product_browser_detail, menu);
        super.onCreateOptionsMenu(menu, inflater);
        // Hides the second item by index, so it depends on the item order in the menu resource.
        menu.getItem(1).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result=false;
        switch(item.getItemId()) {
            // Treats the toolbar up button like the system back key.
            case android.R.id.home:
                getActivity().onBackPressed();
                result=true;
                break;
            // There is no break here on purpose: after starting navigation, control falls into
            // default, so the result comes from the superclass.
            case R.id.shopping_car:                //购物车，之后继续交给父类处理
                gotoShoppingCarFragment();
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void gotoShoppingCarFragment() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replaces the content of fragment_view, and the back stack entry lets back return here,
        // where the saved rootView is reused.
        fragmentTransaction.replace(R.id.fragment_view, new ShoppingCarFragment());
        fragmentTransaction.addToBackStack(ProductDetailFragment.class.getName());
        fragmentTransaction.commit();
    }
}
