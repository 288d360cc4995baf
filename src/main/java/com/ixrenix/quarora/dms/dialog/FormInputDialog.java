/*
 * Shows a bottom-anchored dialog for adding one product to an order form. The constructor fills
 * the fields from a Builder, looks up the views, binds the product's name, prices, gift, supplier
 * and extension attributes, and then attaches the inflated layout to the window, so a dialog is
 * complete once it is built. An amount editor sets the product's count and redraws the total
 * price. A layout listener scrolls the content up by the height the soft keyboard covers. The
 * confirm button hands the mutated product to addProductToForm.
 */
package com.ixrenix.quarora.dms.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dms.DisplayMode;
import com.ixrenix.quarora.dms.DmsActivity;
import com.ixrenix.quarora.dms.DmsUtil;
import com.ixrenix.quarora.dms.bean.CommitChoiceBean;
import com.ixrenix.quarora.dms.bean.ExtensionAttrs;
import com.ixrenix.quarora.dms.bean.OrderBean;
import com.ixrenix.quarora.dms.bean.ProductBean;
import com.ixrenix.quarora.dms.taskevent.CommitCartTaskEvent;
import com.ixrenix.quarora.dms.transformation.CornerTransformation;
import com.ixrenix.quarora.dms.view.AmountEditView;
import com.ixrenix.quarora.dms.view.TextTagView;
import com.ixrenix.quarora.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import net.quarora.baseutils.ImageUtils;

/**
 * 录入填单的弹窗
 * ＊添加商品的输入框
 */
public class FormInputDialog extends Dialog {

    public final static String TAG = FormInputDialog.class.getSimpleName();
    Context context;
    View rootView;

    FrameLayout imageLayout;
    ImageView productImage;
    View alphaBackground;
    TextView productName;
    LinearLayout giftLayout;
    TextView giftDetail;
    TextView unitPriceView;
    TextView originalUnitPrice;
    TextView totalPriceView;
    AmountEditView amountEditView;
    TextView supplierView;
    Button btnRight;
    ImageView nophotoCloseView;
    ImageView withphotoCloseView;
    TextView mTvAttr1;
    TextView mTvAttr2;
    TextView mTvAttr3;

    /**
     * Price of one unit, read from the product. totalPrice is derived from it each time the amount
     * changes.
     */
    float unitPrice;
    float totalPrice;
    /**
     * Filled through the Builder and not read by the methods in this class. The same applies to
     * orderBean and commitShoppingCartListener below.
     */
    List<CommitChoiceBean> commitChoiceBeans = new ArrayList<>();
    /**
     * Holds the four label and tag pairs for the extend01 to extend04 rows, at indexes 0 to 3.
     */
    List<ChoiceViewGroup> choiceViewGroupList;
    /**
     * Last measured keyboard overlap in pixels. The layout listener compares against it so it
     * scrolls only when the overlap changes.
     */
    int dialogCoveredHeight = 0;
    CommitCartTaskEvent.CommitShoppingCartListener commitShoppingCartListener;
    OrderBean orderBean;

    /**
     * The order is required: initView must find the views before bindDataToViews writes to them,
     * and setWindowProperty adds rootView to the window last. Builder.product must be set, because
     * bindDataToViews dereferences it without a null check.
     */
    protected FormInputDialog(final FormInputDialog.Builder builder) {
        super(builder.context, R.style.Dialog_NoTitle);
        commitShoppingCartListener = builder.commitShoppingCartListener;
        orderBean = builder.orderBean;
        initView(builder.context);
        initData();
        bindDataToViews(builder.product, builder.extensionAttrs);
        setWindowProperty();
    }

    /**
     * Stores the context, finds every view the other methods use, and hides the select-all box and
     * the left button so only the confirm button is left. It also installs the keyboard scroll
     * listener and builds the choice rows.
     */
    void initView(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.shopping_form_input_dialog, null);
        imageLayout = (FrameLayout) rootView.findViewById(R.id.image_layout);
        productImage = (ImageView) rootView.findViewById(R.id.product_image);
        alphaBackground = rootView.findViewById(R.id.alpha_background);
        productName = (TextView) rootView.findViewById(R.id.product_name);
        giftLayout = (LinearLayout) rootView.findViewById(R.id.gift_layout);
        giftDetail = (TextView) rootView.findViewById(R.id.gift_detail);

        totalPriceView = (TextView) rootView.findViewById(R.id.tv_total_price);
        unitPriceView = (TextView) rootView.findViewById(R.id.tv_unit_price);

        originalUnitPrice = (TextView) rootView.findViewById(R.id.tv_original_unit_price);
        // Draws the original price with a strike-through so it reads as the price before the
        // discount.
        originalUnitPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        amountEditView = (AmountEditView) rootView.findViewById(R.id.amount_editor);
        supplierView = (TextView) rootView.findViewById(R.id.supplier_name);
        btnRight = (Button) rootView.findViewById(R.id.btn_right);
        nophotoCloseView = (ImageView) rootView.findViewById(R.id.nophoto_close);
        withphotoCloseView = (ImageView) rootView.findViewById(R.id.withphoto_close);
        mTvAttr1 = (TextView) rootView.findViewById(R.id.tv_attr1);
        mTvAttr2 = (TextView) rootView.findViewById(R.id.tv_attr2);
        mTvAttr3 = (TextView) rootView.findViewById(R.id.tv_attr3);
        CheckBox selectAll = (CheckBox) rootView.findViewById(R.id.select_all);
        selectAll.setVisibility(View.GONE);
        rootView.findViewById(R.id.total_price_layout).setVisibility(View.VISIBLE);
        Button leftButton = (Button) rootView.findViewById(R.id.btn_left);
        leftButton.setVisibility(View.GONE);

        // Scroll the dialog content up when the soft keyboard covers it
        amountEditView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View mDecor = getWindow().getDecorView();
                Rect r = new Rect();
                mDecor.getWindowVisibleDisplayFrame(r);
                // The context passed in must be a DmsActivity, or this cast throws on the first
                // layout pass. The covered height is the activity window's height minus the bottom
                // of the visible frame minus the navigation bar. For example, with a height of
                // 1920, a frame bottom of 1100 and a bar of 120, the content scrolls up by 700.
                // With the keyboard closed and a frame bottom of 1800, the result is 0.
                int screenHeight = ((DmsActivity)context).getWindow().getDecorView().getRootView().getHeight();
                int newCoveredHeight = screenHeight - r.bottom - DisplayUtils.getNavigationBarHeight(context);
                // Acts only when the covered height changes. Without this check, the scroll
                // below would be reapplied on every layout pass.
                if (dialogCoveredHeight != newCoveredHeight) {
                    dialogCoveredHeight = newCoveredHeight;
                    // scrollTo is absolute, so the offset always equals the current covered
                    // height. Any zero or negative value resets the scroll to the top.
                    if (dialogCoveredHeight > 0) {
                        rootView.scrollTo(0, dialogCoveredHeight);
                    } else {
                        rootView.scrollTo(0, 0);
                    }
                }
            }
        });
        loadChoiceViewList();
    }

    /**
     * Pairs each extension label with its tag view, in the fixed order extend01 to extend04, so an
     * index chooses the row.
     */
    private void loadChoiceViewList() {
        choiceViewGroupList = new ArrayList<>();
        TextView textView = (TextView) rootView.findViewById(R.id.tv_extend01);
        TextTagView textTagView = (TextTagView) rootView.findViewById(R.id.ttv_extend01_type);
        choiceViewGroupList.add(new ChoiceViewGroup(textView, textTagView));

        textView = (TextView) rootView.findViewById(R.id.tv_extend02);
        textTagView = (TextTagView) rootView.findViewById(R.id.ttv_extend02_type);
        choiceViewGroupList.add(new ChoiceViewGroup(textView, textTagView));

        textView = (TextView) rootView.findViewById(R.id.tv_extend03);
        textTagView = (TextTagView) rootView.findViewById(R.id.ttv_extend03_type);
        choiceViewGroupList.add(new ChoiceViewGroup(textView, textTagView));

        textView = (TextView) rootView.findViewById(R.id.tv_extend04);
        textTagView = (TextTagView) rootView.findViewById(R.id.ttv_extend04_type);
        choiceViewGroupList.add(new ChoiceViewGroup(textView, textTagView));
    }

    /**
     * Runs between initView and bindDataToViews. Its body is empty here.
     */
    protected void initData() {

    }

    /**
     * Holds the label and the tag view of one extension row together.
     */
    static class ChoiceViewGroup {
        TextView textView;
        TextTagView textTagView;

        public ChoiceViewGroup(TextView textView, TextTagView textTagView) {
            this.textView = textView;
            this.textTagView = textTagView;
        }
    }

    /**
     * Fills every view from the product. In image mode it shows the photo layout with its own
     * close button and makes a tap on the dimmed background dismiss the dialog. Otherwise it hides
     * the image area and uses the other close button.
     */
    private void bindDataToViews(final ProductBean product, ExtensionAttrs extensionAttrs) {
        if (DisplayMode.isDisplayImage()) {
            alphaBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            nophotoCloseView.setVisibility(View.GONE);
            withphotoCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // An image URL is loaded, resized to a 64 dp square, cropped and given rounded
            // corners. If the URL is empty or the load fails, the placeholder drawable is shown
            // instead, rounded with a radius of 5.
            if (!TextUtils.isEmpty(product.getImageUrl())) {
                Picasso.with(context)
                        .load(DmsUtil.toBrowserCode(product.getImageUrl()))
                        .error(R.drawable.default_test_image)
                        .resize(ImageUtils.dip2px(context, 64), ImageUtils.dip2px(context, 64))
                        .centerCrop()
                        .transform(new CornerTransformation())
                        .into(productImage, new Callback() {

                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                Drawable drawable = getContext().getResources().getDrawable(R.drawable.dms_inputdialog_img_failed);
                                Bitmap bitmap = ImageUtils.drawableToBitmap(drawable);
                                productImage.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 5));
                            }
                        });
            } else {
                Drawable drawable = getContext().getResources().getDrawable(R.drawable.dms_inputdialog_img_failed);
                Bitmap bitmap = ImageUtils.drawableToBitmap(drawable);
                productImage.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 5));
            }
        } else {
            withphotoCloseView.setVisibility(View.GONE);
            nophotoCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            imageLayout.setVisibility(View.GONE);
        }

        productName.setText(product.getProductName());
        // The gift row is shown only when the product's flag is exactly "1". Any other value hides
        // the whole gift layout.
        if (product.getExitgift().equals("1")) {
            giftDetail.setText(product.getGiftDetail());
        } else {
            giftLayout.setVisibility(View.GONE);
        }

        unitPrice = product.getProductPrice();
        unitPriceView.setText(DmsUtil.getPriceSpan(product.getProductPriceStr()));

        originalUnitPrice.setText(DmsUtil.getPriceSpan(product.getOriginalPrice()));

        // The dialog starts at one unit, so the total starts as the unit price, and the product's
        // count is set to 1 to match.
        totalPrice = unitPrice;
        totalPriceView.setText(DmsUtil.getPriceSpan(DmsUtil.formatDecimal(totalPrice)));

        product.setProductCount(1);
        amountEditView.setOnAmountChangeListener(new AmountEditView.OnAmountChangeListener() {
            @Override
            public void onAmountChanged(int amount) {
                product.setProductCount(amount);
                // An amount of -1 gives a total of 0, and -1 is also stored as the product's
                // count. Otherwise total = unit × amount. For example, 12.5 × 3 = 37.5.
                totalPrice = amount == -1 ? 0 : unitPrice * amount;
                totalPriceView.setText(DmsUtil.formatDecimal(totalPrice));
            }
        });
        supplierView.setText(String.format(context.getString(R.string.supplier), product.getSupplierName()));
        // The product passed on here is the same object whose count the amount listener updates,
        // so it carries the count the editor currently shows.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addProductToForm(product);
            }
        });
        // When no attributes are given, the three attribute views keep the visibility set in the
        // layout.
        if (extensionAttrs != null) {
            setExtendAttrsView(extensionAttrs);
        }
    }

    /**
     * Each attribute view is shown with its text when that attribute is non-null. A null attribute
     * hides its view, so an empty string still shows an empty row.
     */
    private void setExtendAttrsView(ExtensionAttrs extensionAttrs) {
        if (extensionAttrs.getAttribute1() != null) {
            mTvAttr1.setText(extensionAttrs.getAttribute1());
            mTvAttr1.setVisibility(View.VISIBLE);
        } else {
            mTvAttr1.setVisibility(View.GONE);
        }

        if (extensionAttrs.getAttribute2() != null) {
            mTvAttr2.setText(extensionAttrs.getAttribute2());
            mTvAttr2.setVisibility(View.VISIBLE);
        } else {
            mTvAttr2.setVisibility(View.GONE);
        }

        if (extensionAttrs.getAttribute3() != null) {
            mTvAttr3.setText(extensionAttrs.getAttribute3());
            mTvAttr3.setVisibility(View.VISIBLE);
        } else {
            mTvAttr3.setVisibility(View.GONE);
        }
    }

    /**
     * The confirm button calls this with the current product. The body is empty in this class.
     */
    void addProductToForm(ProductBean product) {

    }

    /**
     * Adds the content at full width with its own height, and pins the window to the bottom with a
     * slide-in animation. It runs in the constructor, before show is called.
     */
    private void setWindowProperty() {
        Window win = getWindow();
        win.addContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        win.setWindowAnimations(R.style.AnimBottom);
        win.setGravity(Gravity.BOTTOM);
    }

    /**
     * Gathers the dialog's inputs. setData is required before create or show, while the
     * attributes, order and listener may stay null.
     */
    public static class Builder {

        final Context context;
        ProductBean product;
        ExtensionAttrs extensionAttrs;
        OrderBean orderBean;
        CommitCartTaskEvent.CommitShoppingCartListener commitShoppingCartListener;

        public Builder(Context context) {
            this.context = context;
        }

        public FormInputDialog.Builder setData(ProductBean product) {
            this.product = product;
            return this;
        }

        public FormInputDialog.Builder setExtendAttrs(ExtensionAttrs extendAttrs) {
            this.extensionAttrs = extendAttrs;
            return this;
        }

        public FormInputDialog.Builder setOrderBean(OrderBean orderBean) {
            this.orderBean = orderBean;
            return this;
        }

        public FormInputDialog.Builder setCommitShoppingCartListener(CommitCartTaskEvent.CommitShoppingCartListener listener) {
            this.commitShoppingCartListener = listener;
            return this;
        }

        /**
         * Builds the dialog without showing it. show() builds it and displays it at once.
         */
        public FormInputDialog create() {
            final FormInputDialog dialog = new FormInputDialog(this);
            return dialog;
        }

        public FormInputDialog show() {
            final FormInputDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
