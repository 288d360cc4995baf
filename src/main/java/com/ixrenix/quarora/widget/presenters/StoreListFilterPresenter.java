/*
 * Narrows a store list presenter's items against the controls in its filter view, and builds
 * choice lists and default selections for those controls. startSearch schedules filterAllCondition
 * on schedExec, which runs it only if queryCount is unchanged since scheduling. Under the shared
 * lock, filterAllCondition copies the presenter's item list into tempResult and passes it through
 * one step per condition: an optional radio row first, then each flexbox child in order. It stores
 * the result in the presenter's search list and posts FILTER_ALL to the handler. filterSuccess
 * refreshes the view, shows a record count or the empty layout, and sets tempResult back to null.
 */
package com.ixrenix.quarora.widget.presenters;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;

import com.google.android.flexbox.FlexboxLayout;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.catalogue.DropDownGroupView;
import com.ixrenix.quarora.data.FilterRadioGridAdapter;
import com.ixrenix.quarora.data.FilterRadioListAdapter;
import net.quarora.baseutils.StringUtil;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.models.ConditionAttributes;
import com.ixrenix.quarora.widget.models.StoreListAttributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.networktoolbox.binarystream.KeyValuePair;

public class StoreListFilterPresenter extends BlankFilterPresenter
{
	private static final String TAG = "StoreListFilterPresenter";
	private StoreListAttributes attributes;
	//临时缓存.用于处理过滤过程中的结果.只在过滤时用.过滤完成后清空
	private Vector<StoreListAttributes.ItemUniqueData> tempResult;
	/**
	 * Filtering casts this presenter to StoreListPresenter throughout, so it must be that concrete
	 * type.
	 */
	private ListSearchPresenter presenter;
	
	public StoreListFilterPresenter(final ListSearchPresenter presenter, Rtx rtx, Attributes att)
	{
		super(rtx, att);
		this.presenter = presenter;
		setType(-1);
	}
	
	@Override
	public void initSearchView()
	{
		// The generator receives this presenter as well as the list presenter's filter view and
		// attributes.
		new StoreListFilterViewGenerator(getRtx(), presenter.getView().getFilterView(), presenter
				.getAttributes(), this).initSearchView();
	}
	
	/**
	 * Splits a match string on ';' and reduces each part to its first regular-match key; the first
	 * key found in the default args wins, and if none is found the result is "". def is used only
	 * when there are no default args at all, so a missing key returns "" even when def is set.
	 */
	public String getDefSearchText(String matchStrings, String def)
	{
		if (getFilterDefArgs() != null)
		{
			if (matchStrings.contains(";"))
			{
				String[] matchs = matchStrings.split(";");
				for (String matchArg : matchs)
				{
					String matchStr = presenter.getConditionUtil().getRegularMatch(matchArg, true).get(0);
					
					if (getFilterDefArgs().containsKey(matchStr))
					{
						return getFilterDefArgs().get(matchStr);
					}
				}
				return "";
			}
			if (getFilterDefArgs().containsKey(matchStrings))
			{
				return getFilterDefArgs().get(matchStrings);
			}
		} else if (StringUtil.isNotBlank(def))
		{
			return def;
		}
		return "";
	}
	
	public void startSearch(Object obj, boolean ifOld)
	{
		// A null obj means no delay; any other obj must be a Float or the cast throws.
		filterByDelay(obj == null ? 0F : (Float) obj, ifOld);
	}
	
	private void filterByDelay(float second, boolean ifOld)
	{
		waitForFilter(second, ifOld);
	}
	
	private void waitForFilter(float second, boolean ifOld)
	{
		// The task filters only if queryCount still holds this value when it runs; the seconds are
		// truncated to a long, so 0.5F schedules with no delay.
		final int preQueryCount = queryCount;
		schedExec.schedule(new Runnable()
		{
			@Override
			public void run()
			{
				if (preQueryCount == queryCount)
				{
					filterAllCondition();
				}
			}
		}, (long) second, TimeUnit.SECONDS);
	}
	
	@Override
	void filterAllCondition()
	{
		// Filter runs that take the shared lock cannot replace tempResult at the same time.
		lock.lock();
		try
		{
			if (((StoreListPresenter) presenter).getmItemUniqueDataList() != null &&
					((StoreListPresenter) presenter).getmItemUniqueDataList().size() > 0)
			{
				//为了避免list修改后的影响,将媒体库中数据另开辟空间给临时变量
				tempResult = new Vector<>(((StoreListPresenter) presenter).getmItemUniqueDataList());
				// A radio condition sits at index 0 and lives outside the flexbox, so flexbox
				// child i maps to condition i + firstIndex; with a radio row, child 0 maps to
				// condition 1.
				int firstIndex = execFilterRadio() ? 1 : 0;
				FlexboxLayout flexboxLayout = presenter.getView().getFilterView().getFlexBoxLayout();
				int childCount = flexboxLayout.getChildCount();
				for (int i = 0; i < childCount; i++)
				{
					ConditionAttributes condition = getFilterConditions().get(i + firstIndex);
					switch (condition.getType())
					{
						case "1":
							filter(((SearchView) flexboxLayout.getChildAt(i)).getQuery().toString(), condition
									.getMatch());
							break;
						case "2":
							View view = flexboxLayout.getChildAt(i);
							if (view instanceof Spinner)
							{
								Spinner spinner = (Spinner) flexboxLayout.getChildAt(i);
								filterSpinner(condition, spinner);
							} else if (view instanceof DropDownGroupView)
							{
								DropDownGroupView groupView = (DropDownGroupView) flexboxLayout.getChildAt(i);
								filterDropDownGroup(condition, groupView);
							}
							break;
						case "4":
							// Date conditions use the text from getDateTimeStrings with the same
							// contains-match as a search box.
							filter(getDateTimeStrings(), condition.getMatch());
							break;
						default:
							Log.e("filter all", getType() + "can not be match");
							break;
					}
				}
			}
			// When the item list is empty, tempResult keeps its earlier value and the search list
			// is left alone, but FILTER_ALL is still posted.
			if (tempResult != null)
			{
				// An empty result clears the existing search list in place instead of replacing
				// it.
				if (tempResult.size() > 0)
				{
					((StoreListPresenter) presenter).setSearchDataList(new ArrayList<StoreListAttributes.ItemUniqueData>(tempResult));
				} else
				{
					((StoreListPresenter) presenter).getSearchDataList().clear();
				}
			}
			getHandler().sendEmptyMessage(FILTER_ALL);
		} finally
		{
			lock.unlock();
		}
	}
	
	@Override
	void filterSuccess()
	{
		queryCount = 0;
		presenter.refreshViewAfterSearch();
		if (((StoreListPresenter) presenter).getSearchDataList() != null &&
				((StoreListPresenter) presenter).getSearchDataList().size() > 0)
		{
			// With 12 matches, the toast reads the total_loaded string, then 12, then the record
			// string.
			presenter.getRtx().showToastSysMes(
					QuaroraApplication.getInstance().getResources().getString(R.string.total_loaded) +
							((StoreListPresenter) presenter).getSearchDataList().size() +
							QuaroraApplication.getInstance().getResources().getString(R.string.record));
		} else
		{
			presenter.getEmptyLayout().showEmpty();
		}
		tempResult = null;
	}
	
	//eg.formid#2=1;
	private boolean execFilterRadio()
	{
		boolean isRadio = false;
		ConditionAttributes condition = getFilterConditions().get(0);
		if (condition.getType().equals("3"))
		{
			int selectedPosition = -1;
			KeyValuePair kvp = null;
			View radioView = presenter.getView().getFilterView().getChildAt(0);
			if (radioView instanceof RecyclerView)
			{
				FilterRadioListAdapter adapter = (FilterRadioListAdapter) ((RecyclerView) radioView).getAdapter();
				selectedPosition = adapter.getSelectedItemPosition();
				kvp = adapter.getSelectedItem();
			} else if (radioView instanceof GridView)
			{
				FilterRadioGridAdapter adapter = (FilterRadioGridAdapter) ((GridView) radioView).getAdapter();
				selectedPosition = adapter.getSelectedItemPosition();
				kvp = adapter.getSelectedItem();
			}
			if (condition.getTotalable().equals("1"))
			{
				if (selectedPosition != 0)
				{
					filter(condition.getMatch(), selectedPosition, kvp);
				}
			} else
			{
				filter(condition.getMatch(), selectedPosition, kvp);
			}
			isRadio = true;
		}
		return isRadio;
	}
	
	//eg.matchString TADDATTACHMENT#1=2|TADDATTACHMENT#6=3,cardno#1=2|cardno#6=3
	private void filterSpinner(ConditionAttributes condition, Spinner spinner)
	{
		// As with the radio row, position 0 is the "total" entry when totalable is "1" and leaves
		// the items unfiltered.
		if (condition.getTotalable().equals("1"))
		{
			if (spinner.getSelectedItemPosition() != 0)
			{
				filter(condition.getMatch(), spinner.getSelectedItemPosition(), (KeyValuePair) spinner
						.getSelectedItem());
			}
		} else
		{
			filter(condition.getMatch(), spinner.getSelectedItemPosition(), (KeyValuePair) spinner
					.getSelectedItem());
		}
	}
	
	private void filterDropDownGroup(ConditionAttributes condition, DropDownGroupView groupView)
	{
		List<Map<String, List<String>>> param = groupView.getValue();
		if (param.size() > 0)
		{
			for (Map<String, List<String>> singleParam : param)
			{
				Set<Map.Entry<String, List<String>>> entries = singleParam.entrySet();

				for (Map.Entry<String, List<String>> entry : entries)
				{
					String key = entry.getKey();
					// Only the first value of each entry's list is used; an empty list throws
					// IndexOutOfBoundsException.
					String value = entry.getValue().get(0);
					filter(condition.getMatch(), key, value);
				}
			}
		}
	}
	
	/**
	 * When totalable is "1", the list starts with a null-key entry named by the total name. A
	 * match containing ';' is cut into '|' parts, each keyed up to and including its last ';', so
	 * "a;b|c;d" gives ("a;","b") and ("c;","d"). Without ';', choices come from the presenter's
	 * vList field values whose Itemcode equals the match.
	 */
	public List<KeyValuePair> getFilterDataList(ConditionAttributes condition, String totalable)
	{
		final List<KeyValuePair> kvs = new ArrayList<>();
		String matchStr = condition.getMatch();
		if (totalable.equals("1"))
		{
			kvs.add(new KeyValuePair(null, condition.getTotalName()));
		}
		if (matchStr.contains(";"))
		{
			if (matchStr.contains("|"))
			{
				String[] gns = matchStr.split("\\|");
				for (String gn : gns)
				{
					String key = gn.substring(0, gn.lastIndexOf(";") + 1);
					String value = gn.substring(gn.lastIndexOf(";") + 1);
					kvs.add(new KeyValuePair(key, value));
				}
			} else
			{
				String key = matchStr.substring(0, matchStr.lastIndexOf(";") + 1);
				String value = matchStr.substring(matchStr.lastIndexOf(";") + 1);
				kvs.add(new KeyValuePair(key, value));
			}
		} else
		{
			int size = presenter.getvList().size();
			for (int i = 0; i < size; i++)
			{
				Entity.DictionaryObj[] fields = presenter.getvList().get(i).getField();
				if (fields != null)
				{
					for (Entity.DictionaryObj dic : fields)
					{
						boolean isExist = false;
						if (dic.Itemcode.equals(matchStr))
						{
							// Skips an Itemname already in the list, so two rows with the same
							// name give one choice.
							for (int k = 0; k < kvs.size(); k++)
							{
								if (dic.Itemname.equals(kvs.get(k).Value))
								{
									isExist = true;
									break;
								} else
								{
									isExist = false;
								}
							}
							if (!isExist)
								kvs.add(new KeyValuePair(dic.Itemcode, dic.Itemname));
							// Only the first matching field in each row is considered.
							break;
						}
					}
				}
			}
		}
		return kvs;
	}
	
	public List<KeyValuePair> getFilterDataList(ConditionAttributes condition)
	{
		return getFilterDataList(condition, condition.getTotalable());
	}

	/**
	 * With '|', the key is the first part up to and including '#', reduced by regular match. Its
	 * value comes from the default args or def and is looked up by Value; if nothing matches, the
	 * result falls through to 0. Without '|', the key is the text after the first ';', or the
	 * whole string if there is no ';'. If that key is found but its value is absent from kvs,
	 * getStrPositionInKVPList returns -1. def is used here only when there are no default args.
	 */
	public int getDefRadioPosition(List<KeyValuePair> kvs, ConditionAttributes condition)
	{
		String def = condition.getDef();
		String matchStrings = condition.getMatch();
		if (getFilterDefArgs() != null)
		{
			if (matchStrings.contains("|"))
			{
				String[] matchs = matchStrings.split("\\|");
				if (matchs.length > 0)
				{
					String key = presenter.getConditionUtil().getRegularMatch(
							matchs[0].substring(0, matchs[0].indexOf("#") + 1), true).get(0);
					String defaultValue = "";
					if (getFilterDefArgs().containsKey(key))
					{
						defaultValue = getFilterDefArgs().get(key);
					} else if (StringUtil.isNotBlank(def))
					{
						defaultValue = def;
					}
					if (!TextUtils.isEmpty(defaultValue))
					{
						int size = kvs.size();
						for (int i = 0; i < size; i++)
						{
							if (kvs.get(i).Value.equals(defaultValue))
							{
								return i;
							}
						}
					}
				}
			} else if (getFilterDefArgs().containsKey(
					presenter.getConditionUtil().getRegularMatch(
							matchStrings.substring(matchStrings.indexOf(";") + 1), true).get(0)))
			{
				return getStrPositionInKVPList(getFilterDefArgs().get(presenter.getConditionUtil().getRegularMatch(
						matchStrings.substring(matchStrings.indexOf(";") + 1), true).get(0)), kvs);
			}
		} else if (StringUtil.isNotBlank(def))
		{
			return getStrPositionInKVPList(def, kvs);
		}
		return 0;
	}
	
	/**
	 * Returns the first index whose Value equals str, or -1 if none does.
	 */
	public int getStrPositionInKVPList(String str, List<KeyValuePair> kvs)
	{
		int size = kvs.size();
		for (int i = 0; i < size; i++)
		{
			if (kvs.get(i).Value.equals(str))
			{
				return i;
			}
		}
		return -1;
	}
	
	//filter meta data by static data list.
	private void filter(String value, String matchString)
	{
		try
		{
			if (StringUtil.isBlank(value))
			{
				return;
			}
			// LinkedHashSet keeps the item order and adds an item only once even when several keys
			// match it.
			Set<StoreListAttributes.ItemUniqueData> newValues = new LinkedHashSet<>();
			if (matchString != null)
			{
				tempResult.size();
				if (!StringUtil.isNotBlank(matchString))
				{
					return;
				}
				String[] scArray;
				if (matchString.contains(";"))
				{
					scArray = matchString.split(";");
				} else
				{
					scArray = new String[]{matchString};
				}
				List<String> keyArray = new ArrayList<>();
				for (String sc : scArray)
				{
					keyArray.addAll(presenter.getConditionUtil().getRegularMatch(sc, true));
				}
				ArrayList<HashMap> rawHashMapList = ((StoreListPresenter) presenter).getmAttributes()
						.getRawHashMapList();
				// Each element of tempResult reads its row of the raw map list by its own position.
				for (int i = 0; i < tempResult.size(); i++)
				{
					HashMap<String, Object> item = rawHashMapList.get(tempResult.elementAt(i).getPosition());
					for (String keyStr : keyArray)
					{
						// A raw value that is not a String throws here; the catch below then
						// leaves tempResult unchanged.
						if (item.get(keyStr) != null && ((String) item.get(keyStr)).contains(value))
						{
							newValues.add(tempResult.elementAt(i));
						}
					}
				}
			}
			if (newValues.size() > 0)
			{
				tempResult = new Vector<>(newValues);
			} else
			{
				tempResult = new Vector<>();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void filter(String matchString, int position, KeyValuePair keyValuePair)
	{
		// Position -1 means the control had no selection.
		if (matchString != null && position != -1)
			filter(matchString, keyValuePair.getKey(), keyValuePair.getValue());
	}
	
	private void filter(String matchString, String key, String value)
	{
		if (matchString == null || TextUtils.isEmpty(key) || value == null)
		{
			return;
		}
	}
	
	/**
	 * Works like getDefRadioPosition, except that def also applies when default args exist but
	 * lack the key, and the default args are null-checked in each branch.
	 */
	public int getDefSpinnerPosition(List<KeyValuePair> kvs, String matchStrings, String def)
	{
		if (matchStrings.contains("|"))
		{
			String[] matches = matchStrings.split("\\|");
			if (matches.length > 0)
			{
				String key = presenter.getConditionUtil().getRegularMatch(matches[0].substring(0, matches[0].indexOf("#") + 1), true).get(0);
				String defaultValue = "";
				if (getFilterDefArgs() != null && getFilterDefArgs().containsKey(key))
				{
					defaultValue = getFilterDefArgs().get(key);
				} else if (StringUtil.isNotBlank(def))
				{
					defaultValue = def;
				}
				if (!TextUtils.isEmpty(defaultValue))
				{
					int size = kvs.size();
					for (int i = 0; i < size; i++)
					{
						if (kvs.get(i).Value.equals(defaultValue))
						{
							return i;
						}
					}
				}
			}
		} else
		{
			if (getFilterDefArgs() != null && getFilterDefArgs().containsKey(
					presenter.getConditionUtil().getRegularMatch(
							matchStrings.substring(matchStrings.indexOf(";") + 1), true).get(0)))
			{
				return getStrPositionInKVPList(getFilterDefArgs().get(presenter.getConditionUtil().getRegularMatch(
						matchStrings.substring(matchStrings.indexOf(";") + 1), true).get(0)), kvs);
			} else if (StringUtil.isNotBlank(def))
			{
				return getStrPositionInKVPList(def, kvs);
			}
		}
		return 0;
	}
}
