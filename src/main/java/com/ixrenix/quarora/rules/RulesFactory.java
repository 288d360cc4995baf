/*
 * Builds the rule objects the rules package works with: menu event rules for a numeric command
 * code, and date unit and date range rules. Menu rules come from two routes. The static
 * createMenuRule uses a switch that maps each code to a constructor taking an Rtx and an optional
 * MenuEventExecutor. getMenuRule instead asks MenuEventEnum for a class and builds it by
 * reflection with an Rtx alone. Unit and range rules are looked up by string through
 * NewDateUnitEnum and NewDateRangeEnum and built with their no-argument constructors. The instance
 * methods keep no state, so the one shared instance from getInstance can be used anywhere.
 */
package com.ixrenix.quarora.rules;

import com.ixrenix.quarora.event.executor.MenuEventExecutor;
import com.ixrenix.quarora.rules.absrule.MenuRule;
import com.ixrenix.quarora.rules.absrule.RangeRule;
import com.ixrenix.quarora.rules.absrule.UnitRule;
import com.ixrenix.quarora.rules.filtersearch.dateunit.DayUnitRuleImpl;
import com.ixrenix.quarora.rules.filtersearch.dateunit.MonthUnitRuleImpl;
import com.ixrenix.quarora.rules.filtersearch.dateunit.YearUnitRuleImpl;
import com.ixrenix.quarora.rules.menuevent.AddLocalDataByDSMenuRule;
import com.ixrenix.quarora.rules.menuevent.AddLocalDataMenuRule;
import com.ixrenix.quarora.rules.menuevent.AddOrUpdateLocalDataByDSMenuRule;
import com.ixrenix.quarora.rules.menuevent.BackMenuRule;
import com.ixrenix.quarora.rules.menuevent.CheckSubmitValueMenuRule;
import com.ixrenix.quarora.rules.menuevent.CompleteMenuRule;
import com.ixrenix.quarora.rules.menuevent.DeleteLocalDataMenuRule;
import com.ixrenix.quarora.rules.menuevent.DownloadWorkPreMenuRule;
import com.ixrenix.quarora.rules.menuevent.ExecLocalSQLMenuRule;
import com.ixrenix.quarora.rules.menuevent.HttpImgRequestMenuRule;
import com.ixrenix.quarora.rules.menuevent.HttpRequestMenuRule;
import com.ixrenix.quarora.rules.menuevent.LinkJumpMenuRule;
import com.ixrenix.quarora.rules.menuevent.LocationCheckMenuRule;
import com.ixrenix.quarora.rules.menuevent.ParseBlueToothXMLMenuRule;
import com.ixrenix.quarora.rules.menuevent.ParseExpressionMenuRule;
import com.ixrenix.quarora.rules.menuevent.PushMsgMenuRule;
import com.ixrenix.quarora.rules.menuevent.RefreshViewMenuRule;
import com.ixrenix.quarora.rules.menuevent.RequestDSMenuRule;
import com.ixrenix.quarora.rules.menuevent.RequestDSWithCallBackMenuRule;
import com.ixrenix.quarora.rules.menuevent.SendPhoneMessMenuRule;
import com.ixrenix.quarora.rules.menuevent.ShareWXMenuRule;
import com.ixrenix.quarora.rules.menuevent.ShowChoseDialogMenuRule;
import com.ixrenix.quarora.rules.menuevent.ShowHelpMenuRule;
import com.ixrenix.quarora.rules.menuevent.ShowMessDialogMenuRule;
import com.ixrenix.quarora.rules.menuevent.StatMenuRule;
import com.ixrenix.quarora.rules.menuevent.SwitchNextTabMenuRule;
import com.ixrenix.quarora.rules.menuevent.SwitchTabMenuRule;
import com.ixrenix.quarora.rules.menuevent.UpdateFormAfterQueryMenuRule;
import com.ixrenix.quarora.rules.menuevent.UpdateKeyMenuRule;
import com.ixrenix.quarora.rules.menuevent.UpdateLocalDataByDSMenuRule;
import com.ixrenix.quarora.rules.menuevent.UpdateLocalDataMenuRule;
import com.ixrenix.quarora.rules.menuevent.UpdateSendQueueRemarkMenuRule;
import com.ixrenix.quarora.rules.menuevent.UpdateWidgetValueMenuRule;
import com.ixrenix.quarora.rules.menuevent.UploadDataMenuRule;
import com.ixrenix.quarora.rules.menuevent.UploadLocalDataMenuRule;
import com.ixrenix.quarora.rules.typeenum.MenuEventEnum;
import com.ixrenix.quarora.rules.typeenum.NewDateRangeEnum;
import com.ixrenix.quarora.rules.typeenum.NewDateUnitEnum;
import com.ixrenix.quarora.util.ReflectHelper;

import java.util.ArrayList;
import java.util.List;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class RulesFactory {

	/**
	 * Private so the only instance is the one LazyHolder creates.
	 */
	private RulesFactory() {
	}

	public static RulesFactory getInstance() {
		return LazyHolder.INSTANCE;
	}

	/**
	 * The JVM initialises this holder class only on the first getInstance call, which creates
	 * INSTANCE exactly once without explicit locking.
	 */
	private static class LazyHolder {
		private static final RulesFactory INSTANCE = new RulesFactory();
	}

	/**
	 * Same as the three-argument form with no executor, so the rule is built with a null
	 * MenuEventExecutor.
	 */
	public static MenuRule createMenuRule(final int menuIndex, final Rtx rtx) {
		return createMenuRule(menuIndex, rtx, null);
	}

	/**
	 * Maps a menu code to a fresh rule instance, passing the same rtx and executor to every
	 * constructor. The codes are not contiguous: any code without a case, for example 0, 22, 25 or
	 * 43, leaves rule null and null is returned, so callers must check it. Example: 24 builds
	 * UpdateFormAfterQueryMenuRule and 40 builds RequestDSWithCallBackMenuRule.
	 */
	public static MenuRule createMenuRule(final int menuIndex, final Rtx rtx, final MenuEventExecutor executor) {
		MenuRule rule = null;
		switch (menuIndex) {
		case 1:
			rule = new CheckSubmitValueMenuRule(rtx, executor);
			break;
		case 2:
			rule = new RequestDSMenuRule(rtx, executor);
			break;
		case 3:
			rule = new AddLocalDataMenuRule(rtx, executor);
			break;
		case 4:
			rule = new UpdateLocalDataMenuRule(rtx, executor);
			break;
		case 5:
			rule = new DeleteLocalDataMenuRule(rtx, executor);
			break;
		case 6:
			rule = new UploadLocalDataMenuRule(rtx, executor);
			break;
		case 7:
			rule = new RefreshViewMenuRule(rtx, executor);
			break;
		case 8:
			rule = new LinkJumpMenuRule(rtx, executor);
			break;
		case 9:
			rule = new BackMenuRule(rtx, executor);
			break;
		case 10:
			rule = new ShowHelpMenuRule(rtx, executor);
			break;
		case 11:
			rule = new CompleteMenuRule(rtx, executor);
			break;
		case 12:
			rule = new UpdateKeyMenuRule(rtx, executor);
			break;
		case 13:
			rule = new UpdateWidgetValueMenuRule(rtx, executor);
			break;
		case 14:
			rule = new StatMenuRule(rtx, executor);
			break;
		case 15:
			rule = new UploadDataMenuRule(rtx, executor);
			break;
		case 16:
			rule = new ShowMessDialogMenuRule(rtx, executor);
			break;
		case 17:
			rule = new ShowChoseDialogMenuRule(rtx, executor);
			break;
		case 18:
			rule = new UpdateLocalDataByDSMenuRule(rtx, executor);
			break;
		case 19:
			rule = new AddLocalDataByDSMenuRule(rtx, executor);
			break;
		case 20:
			rule =new AddOrUpdateLocalDataByDSMenuRule(rtx, executor);
			break;
		case 21:
			rule =new ExecLocalSQLMenuRule(rtx, executor);
			break;
		case 24:
			rule = new UpdateFormAfterQueryMenuRule(rtx, executor);
			break;
		case 26:
			rule = new ParseBlueToothXMLMenuRule(rtx, executor);
			break;
		case 40:
			rule = new RequestDSWithCallBackMenuRule(rtx, executor);
			break;
		case 41:
			rule = new DownloadWorkPreMenuRule(rtx, executor);
			break;
		case 42:
			rule = new SwitchTabMenuRule(rtx, executor);
			break;
		case 44:
			rule = new SendPhoneMessMenuRule(rtx, executor);
			break;
		case 45:
			rule = new ParseExpressionMenuRule(rtx, executor);
			break;
		case 46:
			rule = new SwitchNextTabMenuRule(rtx, executor);
			break;
		case 47:
			rule = new ShareWXMenuRule(rtx, executor);
			break;
		case 48:
			rule = new UpdateSendQueueRemarkMenuRule(rtx, executor);
			break;
		case 51:
			rule = new LocationCheckMenuRule(rtx, executor);
			break;
		case 52:
			rule = new PushMsgMenuRule(rtx, executor);
			break;
		case 53:
			rule = new HttpRequestMenuRule(rtx, executor);
			break;
		case 54:
			rule = new HttpImgRequestMenuRule(rtx, executor);
			break;
		}
		return rule;
	}

	/**
	 * Returns a new list on each call holding one day, one month and one year unit rule in that
	 * order, so callers may change it without affecting later calls.
	 */
	public List<UnitRule> getUnitRules() {
		List<UnitRule> unitRuleList = new ArrayList<UnitRule>();
		DayUnitRuleImpl dayUnitRule = new DayUnitRuleImpl();
		MonthUnitRuleImpl monthUnitRule = new MonthUnitRuleImpl();
		YearUnitRuleImpl yearUnitRule = new YearUnitRuleImpl();
		unitRuleList.add(dayUnitRule);
		unitRuleList.add(monthUnitRule);
		unitRuleList.add(yearUnitRule);
		return unitRuleList;
	}

	/**
	 * Resolves the unit class for the given string through NewDateUnitEnum and creates it through
	 * its default constructor; the cast requires that class to implement UnitRule.
	 */
	public UnitRule getUnitRule(String unitStr) {
		UnitRule result;
		Class<?> matchedClass = NewDateUnitEnum.getMatchedClass(unitStr);
		result = (UnitRule) ReflectHelper.getDefConsObj(matchedClass);
		return result;
	}

	/**
	 * Same lookup as getUnitRule but through NewDateRangeEnum, producing a RangeRule.
	 */
	public RangeRule getRangeRule(String range) {
		RangeRule result;
		Class<?> matchedClass = NewDateRangeEnum.getMatchedClass(range);
		result = (RangeRule) ReflectHelper.getDefConsObj(matchedClass);
		return result;
	}

	/**
	 * Unlike createMenuRule, this takes the class from MenuEventEnum and builds it through a
	 * constructor taking only an Rtx. No executor is attached, and the matched class must declare
	 * that one-argument constructor and implement MenuRule.
	 */
	public MenuRule getMenuRule(Integer commandId, Rtx rtx) {
		MenuRule result;
		Class<?> matchedClass = MenuEventEnum.getClassByEventCode(commandId);
		result = (MenuRule) ReflectHelper.getConsObj(matchedClass, new Class<?>[] { Rtx.class },
				new Object[] { rtx });
		return result;
	}

}
