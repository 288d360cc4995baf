/*
 * Turns feature or form names into drawable icon ids, icon bitmaps and background colors. Icon
 * lookup tries an exact key in one of two static tables, chosen by the boolean flag. If that fails
 * it removes 我 and 的 from the name and picks the key with the highest common-substring score, then
 * falls back to a per-table default. The bitmap methods all route through getIconId and load the
 * drawable from the application resources. getBkgColor follows the same exact-then-fuzzy order
 * against an instance map of ARGB values, which callers reach through the lazily created
 * singleton.
 */
package com.ixrenix.quarora.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import java.util.Iterator;
import java.util.LinkedHashMap;

import net.quarora.baseutils.ImageUtils;
import net.quarora.baseutils.StringUtil;

public class ThemeIconUtils{
	
	/**
	 * Stays null until the first getInstance call creates the single shared instance.
	 */
	private static ThemeIconUtils INSTANCE = null;
	/**
	 * Index 1 is the fallback when isWhite is true, which selects the orange table; index 0 is the
	 * fallback for the plain table.
	 */
	private static final int[] DEFAULT_ICON_IDS = {R.drawable.theme_default, R.drawable.theme_default_orange};
	/**
	 * Removed from a name only before fuzzy matching, so the pair 我的 cannot by itself give a score
	 * of 2 against keys such as 我的终端 or 我的门店.
	 */
	private static final String[] IGNORE_CHARS = {"我", "的"};
	/**
	 * Insertion order matters: in fuzzy matching a tie keeps the earlier key. Several keys share
	 * one drawable. This table and ORANGE_ICON_IDS hold the same keys in the same order, so a name
	 * resolves to the same entry in either icon set.
	 */
	private static final LinkedHashMap<String, Integer> ICON_IDS = new LinkedHashMap<String, Integer>(){{
		put("拜访管理", R.drawable.theme_visit_manager);
		put("本月业绩", R.drawable.theme_month_achievement);
		put("查看本月业绩", R.drawable.theme_check_achievement);
		put("查看下属工作", R.drawable.theme_check_underling_work);
		put("查看下属考勤", R.drawable.theme_check_underling_attendance);
		put("查看下属位置", R.drawable.theme_theck_undering_location);
		put("到货确认", R.drawable.theme_aog_notice);
		put("电话下单", R.drawable.theme_tel_order);
		put("订单管理", R.drawable.theme_order_manager);
		put("费用管理", R.drawable.theme_fee_manager);
		put("费用投放终端", R.drawable.theme_expense_terminal);
		put("工作总结", R.drawable.theme_work_summary);
		put("今日拜访", R.drawable.theme_recent_visit);
		put("考勤", R.drawable.theme_attendance);
		put("我的经销商", R.drawable.theme_my_dealers);
		put("我的终端", R.drawable.theme_my_terminals);
		put("新开经销商", R.drawable.theme_new_dealer);
		put("新开终端", R.drawable.theme_new_terminals);
		put("终端检查", R.drawable.theme_store_examination);
		put("查看下属排班", R.drawable.theme_check_undering_arrange);
		put("查看下属销量", R.drawable.theme_check_undering_sales_volume);
		put("下属本月销量", R.drawable.theme_check_undering_sales_volume);
		put("待执行", R.drawable.theme_wait_for_action);
		put("费用终端", R.drawable.theme_expense_terminal);
		put("申请记录", R.drawable.theme_apply_record);
		put("添加会员", R.drawable.theme_add_vip);
		put("我的门店", R.drawable.theme_my_stores);
		put("我的客户", R.drawable.theme_my_customer);
		put("我的排班", R.drawable.theme_my_arrange);
		put("我的销量", R.drawable.theme_my_sales_volume);
		put("下属销量确认", R.drawable.theme_undering_sales_volume_confirm);
		put("正在执行", R.drawable.theme_on_action);
		put("终端巡店", R.drawable.theme_terminal_patrol);
		put("采购订单", R.drawable.theme_dms_purchase_order);
		put("反馈建议", R.drawable.theme_dms_feedback);
		put("分销发货", R.drawable.theme_dms_distribution_dilivery);
		put("分销管理", R.drawable.theme_dms_distribution_manage);
		put("分销确认", R.drawable.theme_dms_distribution_confirm);
		put("购物车", R.drawable.theme_dms_shopping_cart);
		put("库存管理", R.drawable.theme_dms_inventory_manage);
		put("商品浏览", R.drawable.theme_dms_product_preview);
		put("往来对账", R.drawable.theme_dms_account_reconciliation);
		put("新增分销", R.drawable.theme_dms_new_distribution);
		put("调班审批", R.drawable.theme_swap_shifts_approve);
		put("调班记录", R.drawable.theme_swap_shifts_record);
		put("调班申请", R.drawable.theme_swap_shift_request);
		put("销售统计情况", R.drawable.theme_check_undering_sales_volume);
		put("拜访统计分析", R.drawable.theme_check_undering_sales_volume);
		put("客户统计情况", R.drawable.theme_check_undering_sales_volume);
	}};
	/**
	 * Orange counterpart of ICON_IDS, used by getIconId when isWhite is true.
	 */
	private static final LinkedHashMap<String, Integer> ORANGE_ICON_IDS = new LinkedHashMap<String, Integer>(){{
		put("拜访管理", R.drawable.theme_visit_manager_orange);
		put("本月业绩", R.drawable.theme_month_achievement_orange);
		put("查看本月业绩", R.drawable.theme_check_achievement_orange);
		put("查看下属工作", R.drawable.theme_check_underling_work_orange);
		put("查看下属考勤", R.drawable.theme_check_underling_attendance_orange);
		put("查看下属位置", R.drawable.theme_theck_undering_location_orange);
		put("到货确认", R.drawable.theme_aog_notice_orange);
		put("电话下单", R.drawable.theme_tel_order_orange);
		put("订单管理", R.drawable.theme_order_manager_orange);
		put("费用管理", R.drawable.theme_fee_manager_orange);
		put("费用投放终端", R.drawable.theme_expense_terminal_orange);
		put("工作总结", R.drawable.theme_work_summary_orange);
		put("今日拜访", R.drawable.theme_recent_visit_orange);
		put("考勤", R.drawable.theme_attendance_orange);
		put("我的经销商", R.drawable.theme_my_dealers_orange);
		put("我的终端", R.drawable.theme_my_terminals_orange);
		put("新开经销商", R.drawable.theme_new_dealer_orange);
		put("新开终端", R.drawable.theme_new_terminals_orange);
		put("终端检查", R.drawable.theme_store_examination_orange);
		put("查看下属排班", R.drawable.theme_check_undering_arrange_orange);
		put("查看下属销量", R.drawable.theme_check_undering_sales_volume_orange);
		put("下属本月销量", R.drawable.theme_check_undering_sales_volume_orange);
		put("待执行", R.drawable.theme_wait_for_action_orange);
		put("费用终端", R.drawable.theme_expense_terminal_orange);
		put("申请记录", R.drawable.theme_apply_record_orange);
		put("添加会员", R.drawable.theme_add_vip_orange);
		put("我的门店", R.drawable.theme_my_stores_orange);
		put("我的客户", R.drawable.theme_my_customer_ornage);
		put("我的排班", R.drawable.theme_my_arrange_orange);
		put("我的销量", R.drawable.theme_my_sales_volume_orange);
		put("下属销量确认", R.drawable.theme_undering_sales_volume_confirm_orange);
		put("正在执行", R.drawable.theme_on_action_orange);
		put("终端巡店", R.drawable.theme_terminal_patrol_orange);
		put("采购订单", R.drawable.theme_dms_purchase_order_orange);
		put("反馈建议", R.drawable.theme_dms_feedback_orange);
		put("分销发货", R.drawable.theme_dms_distribution_dilivery_orange);
		put("分销管理", R.drawable.theme_dms_distribution_manage_orange);
		put("分销确认", R.drawable.theme_dms_distribution_confirm_orange);
		put("购物车", R.drawable.theme_dms_shopping_cart_orange);
		put("库存管理", R.drawable.theme_dms_inventory_manage_orange);
		put("商品浏览", R.drawable.theme_dms_product_preview_orange);
		put("往来对账", R.drawable.theme_dms_account_reconciliation_orange);
		put("新增分销", R.drawable.theme_dms_new_distribution_orange);
		put("调班审批", R.drawable.theme_swap_shifts_approve_orange);
		put("调班记录", R.drawable.theme_swap_shifts_record_orange);
		put("调班申请", R.drawable.theme_swap_shifts_request_orange);
		put("销售统计情况", R.drawable.theme_check_undering_sales_volume_orange);
		put("拜访统计分析", R.drawable.theme_check_undering_sales_volume_orange);
		put("客户统计情况", R.drawable.theme_check_undering_sales_volume_orange);
	}};
	
	//按名称取图标，无精确匹配时按最长公共子串匹配，仍无则取默认图标
	public static int getIconId(String requestName, boolean isWhite) {
		// 0 marks "not found yet"; Android resource ids are never 0, so a found icon can't be
		// mistaken for a miss.
		int resId = 0;
		if (isWhite) {
			if (ORANGE_ICON_IDS.containsKey(requestName)) {
				resId = ORANGE_ICON_IDS.get(requestName);
			}
		} else {
			if (ICON_IDS.containsKey(requestName)) {
				resId = ICON_IDS.get(requestName);
			}
		}
		// The exact lookup above used the name as given; the character stripping below affects
		// only the fuzzy search.
		if (resId == 0) {
			for (String s : IGNORE_CHARS) {
				// requestName must be non-null: a null name misses the exact lookup and then fails
				// here with a NullPointerException.
				if (requestName.contains(s)) {
					requestName = requestName.replace(s, "");
				}
			}
			// Searches the same table the exact lookup used, so a fuzzy match never mixes the
			// plain and orange icon sets.
			Iterator<String> it;
			if (isWhite) {
				it = ORANGE_ICON_IDS.keySet().iterator();
			} else {
				it = ICON_IDS.keySet().iterator();
			}
			int maxLength = 0;
			int nLength = 0;
			String iconName;
			while (it.hasNext()) {
				iconName = it.next();
				nLength = StringUtil.getLargestCommonSubStrLength(requestName, iconName);
				// Scores below 2 are skipped, so one shared character is never enough to pick an
				// icon.
				if (nLength < 2) {
					continue;
				}
				// The comparison is strictly greater, so the first key in insertion order keeps a
				// tied score. For example, if 查看下属考勤 and 考勤 both score 2 for 我的考勤记录 (stripped to
				// 考勤记录), the earlier 查看下属考勤 icon is chosen.
				if (nLength > maxLength) {
					maxLength = nLength;
					if (isWhite) {
						resId = ORANGE_ICON_IDS.get(iconName);
					} else {
						resId = ICON_IDS.get(iconName);
					}
				}
			}
			// Still 0 only when no key scored 2 or more, so the name gets the default icon of the
			// chosen set.
			if (resId == 0) {
				if (isWhite) {
					resId = DEFAULT_ICON_IDS[1];
				} else {
					resId = DEFAULT_ICON_IDS[0];
				}
			}
		}
		return resId;
	}
	
	private ThemeIconUtils(){
		
	}
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards. getIconId is
	 * static, but getBkgColor needs an instance because colorid_directory_map is an instance
	 * field.
	 */
	public static ThemeIconUtils getInstance(){
		if(INSTANCE==null)
			INSTANCE = new ThemeIconUtils();
		return INSTANCE;
	}
	
	/**
	 * Holds a color resource id, not a packed ARGB value, unlike the entries in
	 * colorid_directory_map, so getBkgColor resolves it to an ARGB value before returning it.
	 */
	private final int other_color=R.color.e_baby_blue;
	
	private final int[] imgid_custom_arr={R.drawable.topic_custom_task,R.drawable.custom_task_white};
	
	@Deprecated
	LinkedHashMap<String,Integer> imgid_directory_map=new LinkedHashMap<String, Integer>(){{
		this.put("添加门店", R.drawable.topic_add_store);
		this.put("考勤", R.drawable.topic_attendance);
		this.put("考勤管理", R.drawable.topic_attendance_manager);
		this.put("店铺到达", R.drawable.topic_store_arrived);
		this.put("费用投放", R.drawable.topic_cost_put);
		this.put("历史拜访", R.drawable.topic_history_visit);
		this.put("我的经销商", R.drawable.topic_my_dealers);
		this.put("我的配送商", R.drawable.topic_my_dealers);
		this.put("我的门店", R.drawable.topic_my_store);
		this.put("终端信息", R.drawable.topic_terminal_info);
		this.put("订单查询", R.drawable.topic_order_check);
		this.put("人员销售图", R.drawable.topic_sales_chat);
		this.put("人员拜访图", R.drawable.topic_sales_chat);
		this.put("门店检查", R.drawable.topic_store_check);
		this.put("今日拜访", R.drawable.topic_today_visit);
		this.put("拜访历史", R.drawable.topic_visited_history);
		this.put("新增门店", R.drawable.topic_add_store);
		this.put("上班签到", R.drawable.topic_attendance);
		this.put("下班签退", R.drawable.topic_attendance);
		this.put("资产列表", R.drawable.topic_assetslist);
		this.put("竞品登记", R.drawable.topic_bid_regist);
		this.put("订单管理", R.drawable.topic_ordermanagement);
		this.put("产品铺货", R.drawable.topic_productdistribution);
		this.put("促销活动", R.drawable.topic_salespromotion);
		this.put("拜访小结", R.drawable.topic_visitsummary);
		this.put("生动化", R.drawable.topic_vivid_check);
	}};
	
	@Deprecated
	LinkedHashMap<String,Integer> imgid_directory_map_w=new LinkedHashMap<String, Integer>(){{
		this.put("添加门店", R.drawable.topic_add_store_white);
		this.put("考勤", R.drawable.topic_attendance_white);
		this.put("考勤管理", R.drawable.topic_attendance_manager_white);
		this.put("店铺到达", R.drawable.topic_store_arrived_white);
		this.put("费用投放", R.drawable.topic_cost_put_white);
		this.put("历史拜访", R.drawable.topic_history_visit_white);
		this.put("我的经销商", R.drawable.topic_my_dealers_white);
		this.put("我的配送商", R.drawable.topic_my_dealers_white);
		this.put("我的门店", R.drawable.topic_my_store_white);
		this.put("终端信息", R.drawable.topic_terminal_info_white);
		this.put("订单查询", R.drawable.topic_order_check_white);
		this.put("人员销售图", R.drawable.topic_sales_chat_white);
		this.put("人员拜访图", R.drawable.topic_sales_chat_white);
		this.put("门店检查", R.drawable.topic_store_check_white);
		this.put("今日拜访", R.drawable.topic_today_visit_white);
		this.put("拜访历史", R.drawable.topic_visited_history_white);
		this.put("新增门店", R.drawable.topic_add_store_white);
		this.put("上班签到", R.drawable.topic_attendance_white);
		this.put("下班签退", R.drawable.topic_attendance_white);
		this.put("资产列表", R.drawable.topic_assetslist_white);
		this.put("竞品登记", R.drawable.topic_bid_regist_white);
		this.put("订单管理", R.drawable.topic_ordermanagement_white);
		this.put("产品铺货", R.drawable.topic_productdistribution_white);
		this.put("促销活动", R.drawable.topic_salespromotion_white);
		this.put("拜访小结", R.drawable.topic_visitsummary_white);
		this.put("生动化", R.drawable.topic_vivid_check_white);
	}};
	
	/**
	 * Values are packed ARGB ints from Color.parseColor on #rrggbb strings, so each is fully
	 * opaque. The keys differ from the icon tables (for example 生动化检查 here). Order decides ties in
	 * getBkgColor.
	 */
	LinkedHashMap<String,Integer> colorid_directory_map=new LinkedHashMap<String, Integer>(){{
		this.put("店铺到达", Color.parseColor("#55c6ae"));
		this.put("终端信息", Color.parseColor("#f28779"));
		this.put("生动化检查", Color.parseColor("#5fa5d4"));
		this.put("产品铺货", Color.parseColor("#eec451"));
		this.put("促销活动", Color.parseColor("#88cc6e"));
		this.put("竞品登记", Color.parseColor("#5cc2cd"));
		this.put("资产列表", Color.parseColor("#e08fc3"));
		this.put("订单管理", Color.parseColor("#55c6ae"));
		this.put("拜访小结", Color.parseColor("#f28779"));
		this.put("我的门店", Color.parseColor("#5fa5d4"));
		this.put("添加门店", Color.parseColor("#88cc6e"));
		this.put("新增门店", Color.parseColor("#e08fc3"));
		this.put("考勤", Color.parseColor("#88cc6e"));
		this.put("考勤管理", Color.parseColor("#e08fc3"));
		this.put("费用投放", Color.parseColor("#55c6ae"));
		this.put("我的经销商",Color.parseColor("#e08fc3"));
		this.put("我的配送商", Color.parseColor("#f28779"));
		this.put("订单查询", Color.parseColor("#5cc2cd"));
		this.put("人员销售图", Color.parseColor("#eec451"));
		this.put("人员拜访图", Color.parseColor("#88cc6e"));
		this.put("门店检查", Color.parseColor("#5cc2cd"));
		this.put("今日拜访", Color.parseColor("#eec451"));
		this.put("拜访历史", Color.parseColor("#5fa5d4"));
		this.put("上班签到", Color.parseColor("#5cc2cd"));
		this.put("下班签退", Color.parseColor("#55c6ae"));
	}};
	
	public Bitmap getIconBitmap(String tableName, boolean isFirstPart){
		// Only ASCII spaces are removed before lookup. isFirstPart is passed on as isWhite, so
		// true selects the orange icon set.
		tableName=tableName.replaceAll(" ", "");
		return getNormalImage(tableName, isFirstPart);
	}
	
	public Bitmap getIconById(int resId){
		// Resolves the drawable through the application-wide resources, so no Activity is needed.
		// ImageUtils then converts it to a Bitmap.
		return ImageUtils.drawableToBitmap(QuaroraApplication.getInstance().getResources().getDrawable(resId));
	}
	
	/**
	 * 表单图标的获取，如果没有，则获取默认图标
	 * @param skeyname：表单备注字符串
	 * @param isWhite：是否取橙色图标
	 * @return 图标位图
	 */
	public Bitmap getNormalImage(String skeyname, boolean isWhite){
		// getIconId always ends with a table entry or a default, so resId here is always a
		// drawable id.
		int resId = getIconId(skeyname, isWhite);
		return getIconById(resId);
	}
	
	
	public int getBkgColor(String skeyname){
		int resId=0;
		// An exact key returns its stored ARGB value directly, with no resource lookup.
		if(colorid_directory_map.containsKey(skeyname))
			resId=colorid_directory_map.get(skeyname).intValue();
		else{
			int curMaxlength=0;
			int nLength=0;
			String keyname="";
			for(Iterator iter=colorid_directory_map.keySet().iterator();iter.hasNext();)
			{
				//获取keyString和valuesString进行比较，如果小于2，不会替换
				//每次比较的最大值
				keyname=iter.next().toString();
				nLength=StringUtil.getLargestCommonSubStrLength(skeyname, keyname);
				// Same rule as getIconId: the score must be at least 2 and strictly greater, so
				// the earliest key wins a tie. Unlike getIconId, 我 and 的 are not removed here, so
				// they can count toward the score. Example: 生动化 has no exact key; if it scores 3
				// against 生动化检查, the result is the #5fa5d4 color.
				if(curMaxlength<nLength && nLength>=2){
					curMaxlength=nLength;
					resId=colorid_directory_map.get(keyname);
				}
			}
			// curMaxlength is 0 exactly when no key reached length 2, so resId is still 0 and is
			// replaced by the ARGB value of the fallback color resource.
			if(curMaxlength==0){
				resId=QuaroraApplication.getInstance().getResources().getColor(other_color);
			}
		}
		// Returns an ARGB color rather than a resource id, despite the variable name.
		return resId;
	}
	
	
}
