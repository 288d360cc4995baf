/*
 * Builds and runs a two-pane product picker inside a BackRelativeLayout. One pane is a glance list
 * of candidate rows and the other a detail list of chosen rows, both held as lists of HashMap.
 * Callers first chain the setters, which fill a lazily created ItemDescriptor, and then call into,
 * which inflates both layouts, wires the adapters and shows one pane according to isGlanceFirst.
 * Confirming in the glance pane moves the selected maps from glanceList into detailList and slides
 * the detail pane in; the add button slides the glance pane back, and delete removes the selected
 * maps from detailList. Row amounts are stored in each detail map under "SwitchListDetailSum" and
 * summed into totalCount, and getDetailDataForOperation checks detailList before handing it out.
 */
package com.quarora.switchlist;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.annotation.MainThread;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quarora.switchlist.adapter.DetailAdapter;
import com.quarora.switchlist.adapter.GlanceAdapter;
import com.quarora.switchlist.data.DataCheckUtil;
import com.quarora.switchlist.data.DataUtil;
import com.quarora.switchlist.data.DataValidType;
import com.quarora.switchlist.data.ItemDescriptor;
import com.ixrenix.quarora.sheet.itemdecoration.DividerItemDecoration;
import com.ixrenix.quarora.sheet.itemdecoration.InsetDecoration;
import com.quarora.switchlist.view.BackRelativeLayout;
import com.quarora.switchlist.view.EmptyRecyclerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ViewCreator {

	private final SwitchList switchList;
	/**
	 * glanceList and detailList are the caller's lists, held by reference and changed in place;
	 * the adapters are built on these same objects, so invalidateGlanceList refills glanceList
	 * instead of replacing it.
	 */
	private ArrayList<HashMap> glanceList;
	private TextView totalCount;
	private ArrayList<HashMap> detailList;
	private DetailAdapter detailAdapter;
	private GlanceAdapter glanceAdapter;
	private ItemDescriptor itemDescriptor;
	/**
	 * Null until into runs; the dialog helpers and the animations read this field, so they only
	 * work after into.
	 */
	private Context context;
	private EmptyRecyclerView recyclerViewGlance;
	private EmptyRecyclerView recyclerViewDetail;
	private Button addProduct;
	private Button deleteProduct;
	private Callback callback;
	private TextView glanceCountView;
	private RelativeLayout detailContainer;
	private RelativeLayout glanceContainer;
	/**
	 * Set by notifyDetailDataChanged and notifyGlanceDataChanged and read by their delayed scroll
	 * runnables, which scroll only when at least one map actually moved.
	 */
	private boolean dataChanged = false;
	/**
	 * When true the glance pane shows first with add and delete visible; when false the detail
	 * pane shows first, and add and delete stay hidden until the edit button reveals them.
	 */
	private boolean isGlanceFirst = true;
	/**
	 * Chosen by setShowDetailHeadName; in loadDetail it decides whether initDetailHeader runs or
	 * the header is hidden.
	 */
	private boolean showHeadView = false;
	/**
	 * When false, setDetailEditable forces editing off and getDetailDataForOperation shows a
	 * message and returns null.
	 */
	private boolean dataLegal = false;
	/**
	 * Map key whose value identifies a row; invalidateGlanceList matches glance rows to detail
	 * rows on it, and setDetailMultiply passes it to the descriptor as the item key.
	 */
	private String dataKey;

	/**
	 * Only stores the arguments; no views exist until into is called.
	 */
	ViewCreator(SwitchList switchList, ArrayList<HashMap> glanceList,
			ArrayList<HashMap> detailList, boolean isGlanceFirst,
			boolean dataLegal, String dataKey) {
		this.switchList = switchList;
		this.glanceList = glanceList;
		this.detailList = detailList;
		this.dataLegal = dataLegal;
		this.isGlanceFirst = isGlanceFirst;
		this.dataKey = dataKey;
	}

	/**
	 * Each setter creates itemDescriptor on first use and returns this so calls can be chained;
	 * loadDetail reads itemDescriptor directly, so at least one setter has to run before into.
	 */
	public ViewCreator setSum(String key) {
		if (itemDescriptor == null) {
			itemDescriptor = new ItemDescriptor();
		}
		itemDescriptor.setSum(key);

		return this;
	}

	public ViewCreator setDetailMultiply(String key) {

		if (itemDescriptor == null) {
			itemDescriptor = new ItemDescriptor();
		}

		// The item key always comes from the dataKey given to the constructor, not from an
		// argument.
		itemDescriptor.setMultiplyKey(key);
		itemDescriptor.setItemKey(dataKey);

		return this;
	}

	/**
	 * Sets the keys used for the glance item titles.
	 * 
	 * @param mainTitleKey
	 *            The main title key
	 * @param subTitleKey
	 *            The sub title key
	 */
	public ViewCreator setGlanceTitleKey(String mainTitleKey, String subTitleKey) {
		if (itemDescriptor == null) {
			itemDescriptor = new ItemDescriptor();
		}

		itemDescriptor.setGlanceMainTitleKey(mainTitleKey);
		itemDescriptor.setGlanceSubTitleKey(subTitleKey);

		return this;
	}

	/**
	 * 
	 * @param show
	 *            Whether to show the detail head view.
	 * @param headName
	 *            The text shown in the head text view.
	 */
	public ViewCreator setShowDetailHeadName(boolean show, String headName) {
		if (itemDescriptor == null) {
			itemDescriptor = new ItemDescriptor();
		}

		// Only recorded here; it takes effect when loadDetail runs inside into.
		showHeadView = show;

		itemDescriptor.setHeadName(headName);

		return this;
	}

	/**
	 * 
	 * @param stateName
	 *            The text shown in the state text view
	 */
	public ViewCreator setDetailStateName(String stateName) {
		if (itemDescriptor == null) {
			itemDescriptor = new ItemDescriptor();
		}

		itemDescriptor.setStateName(stateName);

		return this;
	}

	/**
	 * 
	 * @param editable
	 *            Whether the detail items are editable; ignored (false) when
	 *            the data is not legal
	 */
	public ViewCreator setDetailEditable(boolean editable) {
		if (itemDescriptor == null) {
			itemDescriptor = new ItemDescriptor();
		}
		
		if (!dataLegal) {
			itemDescriptor.setDetailEditable(false);
		}else{
			itemDescriptor.setDetailEditable(editable);
		}

		return this;
	}

	/**
	 * 
	 * @param itemList
	 *            The descriptions of the detail item cells.
	 */
	public ViewCreator addDetailItemCell(ArrayList<HashMap> itemList) {
		if (itemDescriptor == null) {
			itemDescriptor = new ItemDescriptor();
		}

		// Reads the context from switchList because the context field is not set until into runs.
		Context context = switchList.getContext();

		itemDescriptor.addDetailItemDescription(context, itemList);

		return this;
	}

	/**
	 * Sets the gift data list.
	 * @param giftDataList
	 */
	public ViewCreator addGiftDataList(ArrayList<HashMap> giftDataList) {
		if (itemDescriptor == null) {
			itemDescriptor = new ItemDescriptor();
		}

		itemDescriptor.addGiftDataList(giftDataList);
		return this;
	}

	/**
	 * Behaves like into(container, callback) with no callback, so onShowGlance, onItemChanged and
	 * the other callback hooks never fire.
	 */
	public void into(ViewGroup container) {
		into(container, null);
	}

	/**
	 *  This method will load the product layout.
	 * @param container
	 */
	private void loadGlance(ViewGroup container) {

		Context context = switchList.getContext();

		LayoutInflater inflateService = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with container as root attaches the glance layout to it; loadDetail later
		// inflates the detail layout into the same container, so both panes live side by side in
		// it.
		inflateService.inflate(R.layout.orderm_glance, container);

		glanceContainer = (RelativeLayout) container
				.findViewById(R.id.glance_container_layout);
		LinearLayout filterViewContainer = (LinearLayout) container
				.findViewById(R.id.filterView_container);

		// The filter container is handed to the callback before the list is sized, so the caller
		// can fill it.
		if (callback != null) {
			callback.onShowGlance(filterViewContainer);
		}

		recyclerViewGlance = (EmptyRecyclerView) container
				.findViewById(R.id.my_recycler_view);
		TextView tvNoData = (TextView) container.findViewById(R.id.no_data);
		recyclerViewGlance.setEmptyView(tvNoData);
		glanceCountView = (TextView) container.findViewById(R.id.countView);

		// The list gets a fixed height equal to the container's measured height minus the button
		// bar; for example, 1200 px minus a 144 px bar gives 1056 px. About 300 ms after into,
		// adjustGlanceRecyclerView replaces this with MATCH_PARENT.
		int height = container.getMeasuredHeight();

		int buttonHeight = context.getResources().getDimensionPixelSize(
				R.dimen.glance_button_layout_height);
		
		height = height - buttonHeight;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height);
		recyclerViewGlance.setLayoutParams(params);

		Button button = (Button) container.findViewById(R.id.confirmButton);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				
				// This static DataCheckUtil flag is set true here and by the edit button, and
				// false by the add and delete buttons.
				DataCheckUtil.isCheckWhenLoseFocus = true;
				
				addToDetailList();
			}
		});
	}

	/**
	 * Moves the items selected in the glance list to the detail list, or asks
	 * the user to select products when nothing is selected.
	 */
	private void addToDetailList() {
		ArrayList<HashMap> selectedList = glanceAdapter.getSelectedList();

		int detailItemCount = detailAdapter.getItemCount();

		// The prompt appears only when nothing is selected and detailList is already empty; with
		// an empty selection but existing detail rows it still switches panes, so confirm also
		// works as a way back.
		if (selectedList.size() <= 0 && detailItemCount <= 0) {
			showItemsSelectDialog();
		} else {
			switchToDetailList();
			
			//Call back the onItemChanged(glanceList,detailList) to the outside.
			if (callback != null) {
				callback.onItemChanged(glanceList, detailList);
			}
		}
		// Runs in both branches so the glance rows redraw after their maps have been moved out.
		glanceAdapter.notifyDataSetChanged();
	}

	/**
	 * Translate the view to the detail list.
	 */
	private void switchToDetailList() {
		// Moves the data first, then schedules the 500 ms slide-in of the detail pane.
		notifyDetailDataChanged();
		showDetailView();
	}

	private void showItemsSelectDialog() {

		// Uses the context field, so this works only once into has set it; the single button only
		// closes the dialog.
		new AlertDialog.Builder(context)
				.setMessage(
						context.getResources().getString(
								R.string.please_select_product))
				.setNeutralButton(
						context.getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {

							@Override
							@Instrumented
							public void onClick(DialogInterface dialog, int which) {
								VdsAgent.onClick(this, dialog, which);
							}
						}).setIcon(android.R.drawable.ic_dialog_alert).show();
	}

	/**
	 * This method will load the selected list layout and set up the header
	 * and the add/delete buttons.
	 * 
	 * @param container
	 */
	private void loadDetail(ViewGroup container) {

		Context context = switchList.getContext();

		LayoutInflater inflateService = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflateService.inflate(R.layout.orderm_detail, container);

		detailContainer = (RelativeLayout) container
				.findViewById(R.id.detail_container_layout);
		totalCount = (TextView) container.findViewById(R.id.textView2);
		recyclerViewDetail = (EmptyRecyclerView) container
				.findViewById(R.id.orderm_list_detail);
		TextView tvNoData = (TextView) container.findViewById(R.id.no_data);
		recyclerViewDetail.setEmptyView(tvNoData);
		LinearLayout head = (LinearLayout) container.findViewById(R.id.header);
		// With the header shown, cell editability is left unchanged until the edit button turns it
		// on; without the header, cells are editable exactly when the descriptor allows detail
		// editing.
		if (showHeadView) {
			
			initDetailHeader(container);
			
		} else {
			head.setVisibility(View.GONE);
			
			boolean editable = itemDescriptor.isDetailEditable();
			itemDescriptor.setCellEditable(editable);
			
		}
		addProduct = (Button) container.findViewById(R.id.buttonAdd);
		addProduct.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				
				DataCheckUtil.isCheckWhenLoseFocus = false;
				
				// Clears the detail selection and starts the 500 ms slide of the glance pane; a
				// separate 500 ms post then refreshes the glance rows and the selected count.
				clearDetailSelectedData();
				showGlanceView();
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						glanceAdapter.notifyDataSetChanged();
						updateSelectedCount();
					}
				}, 500);
			}
		});
		deleteProduct = (Button) container.findViewById(R.id.buttonDelete);
		deleteProduct.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				
				deleteSelectedItems();
				
			}
		});

		// In detail-first mode the add and delete buttons start hidden; in header mode the edit
		// button can show them again.
		if (!isGlanceFirst) {
			addProduct.setVisibility(View.GONE);
			deleteProduct.setVisibility(View.GONE);
		}

	}
	
	private void initDetailHeader(ViewGroup container){
		//head text
		
		TextView textView = (TextView) container.findViewById(R.id.headView);
		// The head text is set only when detailList has rows, and a null head name shows "error!".
		if (detailList != null && detailList.size() > 0) {
			
			String storeName = itemDescriptor.getHeadName();
			if (storeName != null) {
				textView.setText(storeName);
			}else{
				textView.setText("error!");
			}
		}
		
		//state text
		
		TextView stateView = (TextView) container
				.findViewById(R.id.stateView);
		String stateName = itemDescriptor.getStateName();
		stateView.setText(stateName);
		
		//image button
		
		ImageButton imageButton = (ImageButton) container
				.findViewById(R.id.imageButton2);
		// The give-up image button is wired only when detail editing is allowed; otherwise it
		// keeps its place in the layout but is invisible.
		if (itemDescriptor.isDetailEditable()) {
			imageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View view) {
					VdsAgent.onClick(this, view);
					showDeleteAlertDialog();
				}
			});
		} else {
			imageButton.setVisibility(View.INVISIBLE);
		}

		final Button editButton = (Button) container
				.findViewById(R.id.buttonEdit);
		// In header mode editing starts from this button: it reveals add and delete, hides itself
		// and turns cell editing on before the detail adapter redraws.
		if (detailList.size() > 0 && itemDescriptor.isDetailEditable()) {
			editButton.setVisibility(View.VISIBLE);
			editButton.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View view) {
					VdsAgent.onClick(this, view);
					
					DataCheckUtil.isCheckWhenLoseFocus = true;
					
					addProduct.setVisibility(View.VISIBLE);
					deleteProduct.setVisibility(View.VISIBLE);
					editButton.setVisibility(View.GONE);
					itemDescriptor.setCellEditable(true);
					detailAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	private void showDeleteAlertDialog() {
		// Only the positive button reports back, through onImageButtonClick; cancel just closes
		// the dialog.
		new AlertDialog.Builder(context)
				.setTitle(
						context.getResources().getString(R.string.giveup_order))
				.setMessage(
						context.getResources().getString(R.string.is_giveup_order))
				.setPositiveButton(
						context.getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							@Instrumented
							public void onClick(DialogInterface dialog,
									int whichButton) {
								VdsAgent.onClick(this, dialog, whichButton);
								if (callback != null) {
									callback.onImageButtonClick();
								}
							}
						})
				.setNegativeButton(
						context.getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							@Instrumented
							public void onClick(DialogInterface dialog,
									int whichButton) {
								VdsAgent.onClick(this, dialog, whichButton);
							}
						}).setIcon(android.R.drawable.ic_dialog_alert).show();

	}

	/**
	 * Computes each row's amount with DataUtil.calculateSum from the multiply key and the
	 * descriptor's three keys, stores it rounded half up to 2 places, and adds the unrounded
	 * amount to the total. For example, rows worth 1.005 and 2.004 store "1.01" and "2.00", while
	 * the total of 3.009 is shown with getDecimalNum places, giving 3.01 for 2.
	 */
	private void showTotalSum(ArrayList<HashMap> datas) {
		BigDecimal totalSum = new BigDecimal("0.00");
		for (HashMap<String, String> data : datas) {
			String multiplyKey = itemDescriptor.getMultiplyKey();
			String multiply = data.get(multiplyKey);
			String fenXiaoQua = data.get(itemDescriptor.getKey0());
			String fenXiaoPrice = data.get(itemDescriptor.getKey1());
			String danPin = data.get(itemDescriptor.getKey2());
			BigDecimal sumBdi = new BigDecimal(DataUtil.calculateSum(multiply,
					fenXiaoQua, fenXiaoPrice, danPin,
					itemDescriptor.getDecimalNum()));

			String sum = String.valueOf(sumBdi.setScale(2,
					BigDecimal.ROUND_HALF_UP));

			// This stored string is what updateDetailTotalSum re-adds after moves and deletes.
			data.put("SwitchListDetailSum", sum);

			totalSum = totalSum.add(sumBdi);
		}
		String value = "\uFFE5" + totalSum.setScale(itemDescriptor.getDecimalNum(), BigDecimal.ROUND_HALF_UP);

		totalCount.setText(value);
	}

	/**
	 * Order matters here: callback is stored before loadGlance so onShowGlance fires, both layouts
	 * are inflated before showTotalSum writes to totalCount, and the context field is set before
	 * the adapters and dialogs need it. container must be a BackRelativeLayout because it is cast
	 * to one.
	 */
	public void into(ViewGroup container, Callback callback) {
		this.callback = callback;
		loadGlance(container);
		loadDetail(container);

		showTotalSum(detailList);
		context = switchList.getContext();
		((BackRelativeLayout) container).setViewGroup(glanceContainer,
				detailContainer);
		((BackRelativeLayout) container).setGlanceFirst(isGlanceFirst);
		
		if (isGlanceFirst) {
			detailContainer.setVisibility(View.INVISIBLE);
			glanceContainer.setVisibility(View.VISIBLE);
		} else {
			detailContainer.setVisibility(View.VISIBLE);
			glanceContainer.setVisibility(View.INVISIBLE);
		}

		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		LinearLayoutManager detailLayoutManager = new LinearLayoutManager(
				context);
		detailLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerViewGlance.setLayoutManager(layoutManager);
		recyclerViewDetail.setLayoutManager(detailLayoutManager);

		glanceAdapter = new GlanceAdapter(glanceList, itemDescriptor, this);
		recyclerViewGlance.setAdapter(glanceAdapter);

		recyclerViewGlance.addItemDecoration(new DividerItemDecoration(context,
				LinearLayoutManager.VERTICAL));
		// A tap anywhere on a glance row flips that row's checkbox; long presses do nothing.
		recyclerViewGlance.addOnItemTouchListener(new RecyclerItemClickListener(
				context, recyclerViewGlance,
				new RecyclerItemClickListener.OnItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {
						CheckBox checkBox = (CheckBox) view
								.findViewById(R.id.checkBox);
						if (checkBox.isChecked()) {
							checkBox.setChecked(false);
						} else {
							checkBox.setChecked(true);
						}
					}

					@Override
					public void onLongItemClick(View view, int position) {
					}
				}));

		// The detail adapter receives totalCount and the callback directly, so it can change the
		// total and report to the caller by itself.
		detailAdapter = new DetailAdapter(detailList, itemDescriptor,
				totalCount, callback);
		recyclerViewDetail.setAdapter(detailAdapter);
		recyclerViewDetail.addItemDecoration(new InsetDecoration(context));

		// The 300 ms delay lets the first layout pass run before the glance list is switched to
		// fill its parent.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				adjustGlanceRecyclerView();
			}
		}, 300);

		updateSelectedCount();
	}

	/**
	 * Shows the detail rows plus the pending glance selections; for example, 3 detail rows and 2
	 * checked glance rows show "5".
	 */
	private void updateSelectedCount() {
		int itemCount = detailAdapter.getItemCount();

		int glanceSelectedCount = glanceAdapter.getSelectedList().size();

		int count = itemCount + glanceSelectedCount;
		glanceCountView.setText("" + count);
	}

	/**
	 * Gives the same sum but takes the selection count from the caller instead of glanceAdapter;
	 * for example, count 2 with 4 detail rows shows "6".
	 */
	public void updateSelectedCount(int count) {
		int itemCount = detailAdapter.getItemCount();
		int sum = itemCount + count;
		glanceCountView.setText("" + sum);
	}

	private void adjustGlanceRecyclerView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		recyclerViewGlance.setLayoutParams(params);
		glanceAdapter.notifyDataSetChanged();
	}

	/**
	 * Refills glanceList in place so glanceAdapter, which holds the same list, sees the change. It
	 * then drops each glance row whose dataKey value equals a detail row's value ignoring case, so
	 * "ab1" matches "AB1"; rows with a null value are never removed.
	 */
	public void invalidateGlanceList(ArrayList<HashMap> newList) {
		glanceList.clear();

		for (HashMap hashMap : newList) {
			glanceList.add(hashMap);
		}
		if (detailList != null && detailList.size() > 0) {
			for (HashMap hashMap : detailList) {
				String id = (String) hashMap.get(dataKey);

				for (Iterator iterator = glanceList.iterator(); iterator
						.hasNext();) {
					HashMap glanceItem = (HashMap) iterator.next();

					String glanceId = (String) glanceItem.get(dataKey);

					if (id != null && glanceId != null && id.equalsIgnoreCase(glanceId)) {
						iterator.remove();
					}
				}
			}
		}
		glanceAdapter.notifyDataSetChanged();
	}

	public ArrayList<HashMap> getDetailData() {
		return detailList;
	}

	/**
	 * Returns true when the last visible position is the last item. For an empty list,
	 * findLastVisibleItemPosition gives -1 and itemCount - 1 is also -1, so the result is true.
	 * Any exception, such as a layout manager that fails the cast, yields false.
	 */
	private boolean isBottom() {
		try {

			LinearLayoutManager llm = (LinearLayoutManager) recyclerViewDetail
					.getLayoutManager();
			int lastVisibleItemPosition = llm.findLastVisibleItemPosition();
			if (lastVisibleItemPosition == recyclerViewDetail
					.getLayoutManager().getItemCount() - 1) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns detailList itself only when dataLegal is true, the list is non-empty, and the
	 * adapter's check reports neither ILLEGAL nor NONE; every other path shows a message on the
	 * main thread and returns null.
	 */
	public ArrayList<HashMap> getDetailDataForOperation() {

		if (!dataLegal) {
			showMsgBoxOnUiThread(context.getResources().getString(
					R.string.invalid_product));
			return null;
		}

		if (detailList != null && detailList.size() != 0) {

			if (!isBottom()) {
				recyclerViewDetail.smoothScrollToPosition(detailAdapter
						.getItemCount());
				while (true) {
					if (isBottom()) {
						break;
					}
				}
			}

			// The keys read below are the ones getDataValidation fills; the failing row's location
			// is scrolled to before its dialog opens.
			Map map = detailAdapter.getDataValidation();
			DataValidType type = (DataValidType) map.get("DataValidType");

			switch (type) {
			case ILLEGAL:
				int location = (Integer) map.get("location");
				String value = (String) map.get("value");
				double min = (Double) map.get("min");
				double max = (Double) map.get("max");
				String productName = (String) map.get("productName");
				String title = (String) map.get("title");

				int datatype = (Integer) map.get("type");

				double priceMaxValue = (Double) map.get("priceMaxValue");

				recyclerViewDetail.smoothScrollToPosition(location);

				DataCheckUtil.showIllegalDialogOnUiThread(context, productName,
						title, value, min, max, datatype, priceMaxValue);
				return null;

			case NONE:
				int locationNone = (Integer) map.get("location");
				String productNameNone = (String) map.get("productName");
				String titleNone = (String) map.get("title");

				recyclerViewDetail.smoothScrollToPosition(locationNone);

				DataCheckUtil.showNoneDialogOnUiThread(context, productNameNone,
						titleNone);
				return null;

			default:
				return detailList;
			}

		} else {
			showMsgBoxOnUiThread(context.getResources().getString(
					R.string.no_data_upload));
			return null;
		}
	}

	/**
	 * Re-adds the per-row strings stored by showTotalSum instead of recalculating them, and always
	 * shows 2 decimal places; for example, "1.01" and "2.00" give 3.01.
	 */
	private void updateDetailTotalSum() {
		BigDecimal totalSum = new BigDecimal("0.00");
		if (detailList != null && detailList.size() > 0) {
			for (HashMap hashMap : detailList) {
				try {
					BigDecimal sum = new BigDecimal(
							(String) hashMap.get("SwitchListDetailSum"));
					totalSum = (totalSum).add(sum);
				} catch (NumberFormatException | NullPointerException e) {
					totalSum = new BigDecimal("0.00");
				}
			}
		}
		String value = "\uFFE5" + totalSum.setScale(2, BigDecimal.ROUND_HALF_UP);
		totalCount.setText(value);
	}

	/**
	 * Moves the items selected in the glance list to the detail list, updates
	 * the total sum and scrolls the detail list to the last item when items
	 * were added.
	 */
	private void notifyDetailDataChanged() {

		updateDetailTotalSum();

		dataChanged = false;

		// The adapter's own selection list is emptied after the move, so the next confirm starts
		// with nothing selected.
		ArrayList<HashMap> extraList = glanceAdapter.getSelectedList();
		for (HashMap hashMap : extraList) {
			detailList.add(hashMap);
			glanceList.remove(hashMap);
			dataChanged = true;
		}
		extraList.clear();
		detailAdapter.notifyDataSetChanged();
		Handler handler = new Handler();
		// After 800 ms, and only if something moved, scrolls to the last detail index; for
		// example, index 4 when detailList holds 5 maps.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (dataChanged) {
					recyclerViewDetail.smoothScrollToPosition(detailList.size() - 1);
				}
			}
		}, 800);
	}

	private void clearDetailSelectedData() {
		// Empties the adapter's selection list in place, so no detail rows stay marked when the
		// glance pane returns.
		ArrayList<HashMap> extraList = detailAdapter.getSelectedList();
		extraList.clear();
		detailAdapter.notifyDataSetChanged();
	}

	private void deleteSelectedItems() {

		ArrayList<HashMap> extraList = detailAdapter.getSelectedList();
		// With nothing selected only an alert is shown; it is shown directly, so this path runs on
		// the calling thread.
		if (extraList == null || extraList.size() == 0) {
			showItemsAlertDialog(context.getResources().getString(
					R.string.select_remove_product));

		} else {
			
			DataCheckUtil.isCheckWhenLoseFocus = false;
			
			notifyGlanceDataChanged();
		}
	}

	private void showMsgBoxOnUiThread(final String msg) {
		// Posting to the context's main looper lets callers on any thread show the alert.
		Handler mainHandler = new Handler(context.getMainLooper());

		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				showItemsAlertDialog(msg);
			}
		});
	}

	@MainThread
	private void showItemsAlertDialog(String msg) {
		new AlertDialog.Builder(context)
				.setMessage(msg)
				.setNeutralButton(
						context.getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {

							@Override
							@Instrumented
							public void onClick(DialogInterface dialog, int which) {
								VdsAgent.onClick(this, dialog, which);
							}
						}).setIcon(android.R.drawable.ic_dialog_alert).show();
	}

	/**
	 * Removes each selected map from detailList and calls onGlanceListChanged once per removed
	 * map, each time with the list as it stands after that removal. The total is then recomputed
	 * from the remaining rows' stored sums, and after 500 ms the glance list scrolls to the top if
	 * anything was removed.
	 */
	private void notifyGlanceDataChanged() {
		dataChanged = false;
		ArrayList<HashMap> extraList = detailAdapter.getSelectedList();
		for (HashMap hashMap : extraList) {
			detailList.remove(hashMap);
			if (callback != null) {
				callback.onGlanceListChanged(detailList);
			}
			dataChanged = true;
		}
		updateDetailTotalSum();
		extraList.clear();
		detailAdapter.notifyDataSetChanged();
		glanceAdapter.notifyDataSetChanged();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (dataChanged) {
					recyclerViewGlance.smoothScrollToPosition(0);
				}
			}
		}, 500);
	}

	/**
	 * show view animation
	 */
	private void showGlanceView() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				glanceAnimate();
			}
		}, 500);
	}

	/**
	 * Places the glance pane one screen width to the right, makes it visible and animates
	 * translationX back to 0, for example from 1080 to 0 on a screen 1080 px wide; the detail pane
	 * is hidden at once, not after the animation.
	 */
	private void glanceAnimate() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		glanceContainer.setTranslationX(width);
		glanceContainer.setVisibility(View.VISIBLE);
		ObjectAnimator animatorA = ObjectAnimator.ofFloat(glanceContainer,
				"translationX", width, 0);
		animatorA.start();
		detailContainer.setVisibility(View.INVISIBLE);

	}

	private void showDetailView() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				detailAnimate();
			}
		}, 500);
	}

	/**
	 * Mirrors glanceAnimate for the detail pane: it slides in from the right edge while the glance
	 * pane is hidden immediately.
	 */
	private void detailAnimate() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		detailContainer.setTranslationX(width);
		detailContainer.setVisibility(View.VISIBLE);
		ObjectAnimator animatorA = ObjectAnimator.ofFloat(detailContainer,
				"translationX", width, 0);
		animatorA.start();
		glanceContainer.setVisibility(View.INVISIBLE);
	}
}
