package com.ixrenix.quarora.dms;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.internal.view.menu.MenuWrapper;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dms.attributes.DmsOrderListContentAttribute;
import com.ixrenix.quarora.dms.attributes.OrderDetailButtonSetAttribute;
import com.ixrenix.quarora.dms.attributes.OrderListButtonSetAttribute;
import com.ixrenix.quarora.dms.attributes.ProductDetailAttribute;
import com.ixrenix.quarora.dms.fragments.ProductsBrowsingFragment;
import com.ixrenix.quarora.dms.fragments.PurchaseOrderListFragment;
import com.ixrenix.quarora.dms.fragments.ShoppingCarFragment;
import com.ixrenix.quarora.dms.view.OrderPreviewItem;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.ui.base.richtext.util.RtxFormXmlUtils;

import java.util.List;
import java.util.UUID;
import java.util.Vector;

/**
 * Host of the DMS ordering module, opened from a business-home tile of type xwdms with extras
 * workflowId (UUID) and enterprisenumber. It loads the workflow's DMS definition (the rtx file of
 * the workflow: pages catalogue, shoppingcart, orderpreview, orderlist ... with their data sources),
 * keeps it for the fragments and task events, and shows the products, cart and orders pages in
 * R.id.fragment_view, starting at the page the definition's dms index names (0 products, 1 cart,
 * 2 orders).
 */
public class DmsActivity extends BasicSherlockActivity implements View.OnClickListener {
    private final DmsBaseData dmsBaseData = new DmsBaseData();
    private UUID workflowId;
    private int enterpriseNumber;
    private TextView tabProducts;
    private TextView tabCart;
    private TextView tabOrders;
    /** The native menu that the page's options menu went into. */
    private android.view.Menu pageMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dms_activity);
        workflowId = (UUID) getIntent().getSerializableExtra("workflowId");
        enterpriseNumber = getIntent().getIntExtra("enterprisenumber", 0);
        tabProducts = (TextView) findViewById(R.id.dms_tab_products);
        tabCart = (TextView) findViewById(R.id.dms_tab_cart);
        tabOrders = (TextView) findViewById(R.id.dms_tab_orders);
        tabProducts.setOnClickListener(this);
        tabCart.setOnClickListener(this);
        tabOrders.setOnClickListener(this);
        loading(getString(R.string.dms_loading_data));
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String xml = workflowId == null ? null : RtxFormXmlUtils.getFormXml(workflowId, enterpriseNumber);
                if (xml != null) {
                    dmsBaseData.generateBaseData(xml);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        destroyDialog();
                        if (isFinishing()) {
                            return;
                        }
                        if (xml == null || dmsBaseData.getPageAttributesByPageName("catalogue") == null) {
                            Toast.makeText(DmsActivity.this, R.string.form_no_exist, Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }
                        showPage(dmsBaseData.getDmsIndex());
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dms_tab_products) {
            showPage(0);
        } else if (id == R.id.dms_tab_cart) {
            showPage(1);
        } else if (id == R.id.dms_tab_orders) {
            showPage(2);
        }
    }

    /** Shows a top page (0 products, 1 cart, 2 orders; others give products), dropping the pages opened from the last one. */
    private void showPage(int index) {
        Fragment fragment;
        switch (index) {
            case 1:
                fragment = new ShoppingCarFragment();
                break;
            case 2:
                fragment = new PurchaseOrderListFragment();
                break;
            default:
                index = 0;
                fragment = new ProductsBrowsingFragment();
                break;
        }
        tabProducts.setSelected(index == 0);
        tabCart.setSelected(index == 1);
        tabOrders.setSelected(index == 2);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.beginTransaction().replace(R.id.fragment_view, fragment).commitAllowingStateLoss();
    }

    /**
     * The pages are plain support fragments, whose options menus ActionBarSherlock's activity never
     * asks for: the shown page puts its menu into the native menu that the action bar's wraps, and
     * gets the taps on its items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.fragment_view);
        pageMenu = menu instanceof MenuWrapper ? ((MenuWrapper) menu).unwrap() : null;
        if (page != null && pageMenu != null) {
            page.onCreateOptionsMenu(pageMenu, getMenuInflater());
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.fragment_view);
        android.view.MenuItem pageItem = pageMenu == null ? null : pageMenu.findItem(item.getItemId());
        if (page != null && pageItem != null) {
            page.onOptionsItemSelected(pageItem);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public DmsPageAttributes getPageAttributesByPageName(String pageName) {
        return dmsBaseData.getPageAttributesByPageName(pageName);
    }

    public Entity.DictionaryObj[] getQueryKeyValueByIO(String dataSourceID, Entity.DictionaryObj[] formKeyValue) {
        return dmsBaseData.getQueryKeyValueByIO(dataSourceID, formKeyValue);
    }

    public Vector<DmsOrderListContentAttribute> getOrderAttributes() {
        return dmsBaseData.getOrderAttributes();
    }

    public Vector<OrderListButtonSetAttribute> getOrderListButtonSetAttributes() {
        return dmsBaseData.getOrderListButtonSetAttributes();
    }

    public Vector<OrderDetailButtonSetAttribute> getOrderDetailButtonSetAttributes() {
        return dmsBaseData.getOrderDetailButtonSetAttributes();
    }

    public List<OrderPreviewItem> getOrderPreviewItems() {
        return dmsBaseData.getOrderPreviewItems();
    }

    public ProductDetailAttribute getShopcartDetailAttribute() {
        return dmsBaseData.getShopcartProductDetailAttr();
    }

    public ProductDetailAttribute getPreviewDetailAttribute() {
        return dmsBaseData.getPreviewProductDetailAttr();
    }

    public ProductDetailAttribute getOrderDetailAttribute() {
        return dmsBaseData.getOrderProductDetailAttr();
    }

    public ProductDetailAttribute getOrderModifyDetailAttribute() {
        return dmsBaseData.getOrderModifyProductDetailAttr();
    }
}
