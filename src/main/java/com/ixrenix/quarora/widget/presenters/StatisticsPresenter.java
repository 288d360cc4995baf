/*
 * Computes one number for a form widget and shows it, under a title, in a StatisticsView.
 * initAttributes resolves each attribute through ConditionUtil, loads data values through rtx and
 * draws the result. execute then runs parseExpression and stores either the number in statResult
 * or an error tag in err; setResultText must run afterwards for the view to show it. Type "1"
 * reads the expression as space-separated infix tokens, swaps key tokens for the current values of
 * other presenters, converts them to postfix and evaluates them on a stack. The other branch
 * fetches remote rows and either counts them or sums one column.
 */
package com.ixrenix.quarora.widget.presenters;

import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.widget.models.StatisticsAttributes;
import com.ixrenix.quarora.widget.views.IView;
import com.ixrenix.quarora.widget.views.StatisticsView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class StatisticsPresenter extends BasePresenter {

	
	/**
	 * Error tags carried as IOException messages out of parseExpression and compute; execute
	 * copies them into err and setResultText turns each into a message.
	 */
	public static final String NO_NUMBER = "NO_NUMBER";
	public static final String NO_ZERO = "NO_ZERO";
	
	private String qvalue = null;
	private boolean hasPanel;
	/**
	 * Built only while it is null, on the first type "1" evaluation, and reused after that, so
	 * presenters added later are never looked up.
	 */
	private Map<String,IPresenter> viewMap = null;
	private double statResult = 0;
	private String titleStr = "";
	/**
	 * Null after a successful execute, otherwise NO_NUMBER or NO_ZERO; an IOException with any
	 * other message also leaves it null.
	 */
	private String err = null;
	
	
	private Rtx rtx;
	private StatisticsView view;
	private boolean isInitView = false;
	
	private StatisticsAttributes attributes;
	
	public StatisticsPresenter(Rtx rtx, Attributes att) {
		this.rtx = rtx;
		attributes = new StatisticsAttributes();
		attributes.addAttributes(rtx, att);
	}
	
	@Override
	public void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] values) {
		// The view is created once, so repeated calls keep the same view; setTitle below draws
		// into it, so it must exist by then.
		if(!isInitView && view == null) {
			view = new StatisticsView(rtx);
		} 
		
		// The raw title goes in first because initTitle reads titleStr and evaluates it as an
		// expression.
		setTitle(attributes.getC());
		
		initTitle(rtx, ep);
		initType(rtx, ep);
		// Attributes are overwritten with their evaluated values, so a second call evaluates text
		// that is already resolved.
		attributes.setExpression(ConditionUtil.getExpressionValue(rtx, ep, attributes.getExpression()));
		attributes.setPriority(ConditionUtil.getExpressionValue(rtx, ep, attributes.getPriority()));
		ConditionUtil.initQvalue(rtx, this, ep, attributes.getQ());
		ConditionUtil.initVi(rtx, this, ep, attributes.getVi());
		attributes.setTableName(ConditionUtil.getExpressionValue(rtx, ep, attributes.getTableName()));
		ConditionUtil.initNa(rtx, this, ep, attributes.getNa());
		attributes.setDs(ConditionUtil.getExpressionValue(rtx, ep, attributes.getDs()));
		
		rtx.updateDataValue(values, this);
		setResultText();
    }
	
	private double parseExpression() throws IOException
	{
		// Returning 0 here leaves err null, so a missing expression shows as 0.
		if(attributes.getExpression() == null || rtx == null) {
			return 0;
		}
		
		double result = 0;
		
		if("1".equals(attributes.getType()))
		{
			//1.获得<statistics>标签的公式expression下的所有内容
			String[] strs = attributes.getExpression().split(" ");
			int length = strs.length;
			
			boolean isEmpty = false;
			if(viewMap == null)
			{
				viewMap = new HashMap<String, IPresenter>();
				isEmpty = true;
			}
			
			for(int i=0; i<length; i++)
			{
				// First pass: only tokens starting with '$' name other presenters.
				if(strs[i].length() > 0 && '$' == strs[i].charAt(0)) {
					// Drops the leading '$' and the last character, e.g. "$price$" becomes
					// "price".
					String codekey = strs[i].substring(1, strs[i].length() - 1);//key
					
					if(isEmpty)
					{
						// Scans every presenter for each key; when several match, put overwrites,
						// so the last match wins.
						for(int j=0; j<rtx.getAllPrsenters().size(); j++)
						{
							IPresenter presenter = rtx.getAllPrsenters().get(j);
							if(presenter instanceof TextFieldPresenter && codekey.equals(((TextFieldPresenter)presenter).getKey()))
							{
								viewMap.put(codekey, (TextFieldPresenter)presenter);
							}
							else if(presenter instanceof TextAreaPresenter && codekey.equals(((TextAreaPresenter)presenter).getKey()))
							{
								viewMap.put(codekey, (TextAreaPresenter)presenter);
							}
							else if(presenter instanceof RecordButtonPresenter && codekey.equals(((RecordButtonPresenter)presenter).getKey()))
							{
								viewMap.put(codekey, (RecordButtonPresenter)presenter);
							}
							else if(presenter instanceof LabelPresenter && codekey.equals(((LabelPresenter)presenter).getKey()))
							{
								viewMap.put(codekey, (LabelPresenter)presenter);
							}
							else if(presenter instanceof StatisticsPresenter && codekey.equals(((StatisticsPresenter)presenter).getKey()))
							{
								viewMap.put(codekey, (StatisticsPresenter)presenter);
							}
						}	
					}
				}
			}
			
			Vector<String> sv = new Vector<String>();
			// Second pass builds the token list; empty tokens from repeated spaces are skipped.
			for(int i=0; i<length; i++)
			{
				if(strs[i].length() > 0)
				{
					String value = strs[i];
					if('$' == value.charAt(0))
					{
						// An unmapped key yields null, and parseDouble(null) throws, which is also
						// reported as NO_NUMBER.
						value = getParseValue(strs[i].substring(1, strs[i].length() - 1));
					
						try
						{
							// Parsed only to check the value; the original string is what gets
							// added.
							Double.parseDouble(value);
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new IOException(NO_NUMBER);
						}
							
						sv.add(value);
					}
					else
					{
						sv.add(strs[i]);
					}
				}
			}
			
			result = evaluatePrefix(sv);
		}
		else if("2".endsWith(attributes.getType())) {	// 类型2：远程获取数据后计算
			try {
				Entity.DictionaryObj[] values = rtx.getQueryKeyValueByIO(attributes.getDs());
				Entity.RowObj[] obj = rtx.getdata(AppContext.getInstance().getEAccount(), attributes.getDs(), 1, values, true, null);
				if(obj == null) {
					return 0;
				}
				
				int l = obj.length;
				// "xwcount" yields the row count, e.g. 3 rows give 3.
				if("xwcount".equals(attributes.getExpression())) {
					result = l;
				} else {
					// Otherwise each row adds the first item whose Itemcode equals the expression;
					// non-numeric names are skipped, so "2.5", "x" and "4" sum to 6.5.
					for(int i=0;i<l;i++) {
						values = obj[i].Values;
						int vl = values.length;
						for(int j=0;j<vl;j++) {
							if(attributes.getExpression().equals(values[j].Itemcode)) {
								try {
									result = ConditionUtil.add(result, Double.parseDouble(values[j].Itemname));
								} catch (Exception e) {
									
								}
								break;
							}
						}
					}
					
				}
			} catch (AppException e) {
				// A fetch failure gives 0 without an error tag.
				e.printStackTrace();
				result = 0;
			}
		}
		
		return result;
    }
	
	/**
	 * Returns the trimmed value of the presenter mapped to key, or null if there is none. For a
	 * StatisticsPresenter this is its last statResult, so that presenter must be executed first to
	 * give a current value.
	 */
	private String getParseValue(String key)
	{
		String str = null;
		
		IPresenter presenter = viewMap.get(key);
		if(presenter == null)
			return str;
		
		if(presenter instanceof TextFieldPresenter)
		{
			str = ((TextFieldPresenter)presenter).getText();
		}
		else if(presenter instanceof TextAreaPresenter)
		{
			str = ((TextAreaPresenter)presenter).getText();
		}
		else if(presenter instanceof RecordButtonPresenter)
		{
			str = String.valueOf(((RecordButtonPresenter)presenter).getValue());
		}
		else if(presenter instanceof LabelPresenter)
		{
			str = ((LabelPresenter)presenter).getMtext().getText().toString();
		}
		else if(presenter instanceof StatisticsPresenter)
		{
			str = ((StatisticsPresenter)presenter).getStatText();
		}
		
		if(str != null)
			str = str.trim();
		
		return str;
	}
	
	/**
	 * An unknown operator yields 0; a zero divisor throws NO_ZERO before the division runs.
	 */
	private double compute(double num1, double num2, String op) throws IOException
	{
		double c = 0;
		
		if("+".equals(op))
		{
			c = ConditionUtil.add(num1, num2);
		}
		else if("-".equals(op))
		{
			c = ConditionUtil.sub(num1, num2);
		}
		else if("*".equals(op))
		{
			c = ConditionUtil.multi(num1, num2);
		}
		else if("/".equals(op))
		{
			if(0 == num2)
			{
				throw new IOException(NO_ZERO);
			}
			c = ConditionUtil.div(num1, num2);
		}
		
		return c;
	}
	
	/**
	 * Returns the displayed text, including its leading spaces or an error message.
	 */
	public String getResultText()
	{
		return view.getResult().getText().toString();
	}
	
	public String getStatText()
	{
		return String.valueOf(statResult);
	}
	
	/**
	 * Only computes, it does not draw. On an exception statResult keeps its previous value.
	 */
	public void execute()
	{
		err = null;
		
		try
		{
			statResult = parseExpression();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			if(NO_NUMBER.equals(e.getMessage()))
			{
				err = NO_NUMBER;
			}
			else if(NO_ZERO.equals(e.getMessage()))
			{
				err = NO_ZERO;
			}
		}
		
		
	}

	public void setResultText()
	{
		view.getTitle().setText(titleStr);
		try
		{
			if(err == null)
			{
				// Rounds to two decimals, e.g. 3.14159 becomes 314.159, then 314, then 3.14. Any
				// failure while drawing is ignored.
				view.getResult().setText("  " + String.valueOf((float)Math.round(statResult*100)/100));
			}
			else
			{
				if(NO_NUMBER.equals(err))
				{
					view.getResult().setText("  存在非数字，无法运算！");
				}
				else if(NO_ZERO.equals(err))
				{
					view.getResult().setText("  除数不可为0，无法运算！");
				}
			}	
		}
		catch (Exception e)
		{
		}
		
	}
	
	public void setDefText(String text)
	{
		view.getResult().setText("  " + text);
	}
	

	/**
	 * A null title is ignored; otherwise the view is redrawn at once.
	 */
	public void setTitle(String str)
	{
		if (str != null)
		{
			titleStr = str;
			setResultText();
		}
	}
	
	public String getTitle()
	{
		return titleStr;
	}

	public Rtx getRtx()
	{
		return rtx;
	}

	public void setRtx(Rtx rtx)
	{
		this.rtx = rtx;
	}

	public String getQvalue()
	{
		return qvalue;
	}

	public void setQvalue(String qvalue)
	{
		this.qvalue = qvalue;
	}
	
	public double getStatResult()
	{
		return statResult;
	}

	// 计算后缀表达式
	private double evaluatePrefix(Vector<String> v_expression)
			throws IOException
	{
		Vector<String> v_prefix = transformPrefix(v_expression);

		double interAns = 0;
		Stack<Double> s_compute = new Stack<Double>();
		int l = v_prefix.size();
		int i = 0;
		
		double testDouble = 1.7999999999999998;
		System.out.println("testDouble:" + testDouble);
		for (i = 0; i < l; i++)
		{
			String str_tmp = v_prefix.get(i).toString();
			if ("+".equals(str_tmp) || "-".equals(str_tmp)
					|| "*".equals(str_tmp) || "/".equals(str_tmp))
			{
				double num2 = s_compute.pop();
				double num1 = s_compute.pop();
				interAns = compute(num1, num2, str_tmp);
				s_compute.push(interAns);
			}
			else
			{
				interAns = s_compute.push(Double.parseDouble(str_tmp));
			}
		}
		return interAns;
	}

	// 中缀表达式转后缀表达式
	private Vector<String> transformPrefix(Vector<String>  v_expression)
	{
		Vector<String> v_prefix = new Vector<String>();
		Stack<String> s_tmp = new Stack<String>();
		
		int l = v_expression.size();		

		for (int i = 0; i < l; i++)
		{
			String str_elem = v_expression.get(i);
			try
			{
				// Any token that parses as a number, including "-5", goes straight to the output.
				Double.parseDouble(str_elem);
				v_prefix.add(str_elem);
			}
			catch (Exception e)
			{

			}

			if ("+".equals(str_elem)
					|| "-".equals(str_elem))
			{
				// + and - pop every operator down to "(", because all four share or exceed their
				// precedence and evaluate left to right.
				if (!s_tmp.isEmpty())
				{
					while (!s_tmp.isEmpty())
					{
						String str_tmp = s_tmp.peek();
						if ("(".equals(str_tmp))
							break;
						else
						{
							v_prefix.add(s_tmp.pop());
						}
					}
					s_tmp.push(str_elem);
				}
				else{
					s_tmp.push(str_elem);
				}
			}

			if ("*".equals(str_elem)
					|| "/".equals(str_elem))
			{
				if (!s_tmp.isEmpty())
				{
					while (!s_tmp.isEmpty())
					{
						String str_tmp = s_tmp.peek();
						// * and / pop only other * or / operators, so "+" and "-" stay on the
						// stack beneath them.
						if ("(".equals(str_tmp)
								|| "+".equals(str_tmp)
								|| "-".equals(str_tmp))
						{
							break;
						}
						else
						{
							v_prefix.add(s_tmp.pop());
						}
					}
					s_tmp.push(str_elem);
				}
				else{
					s_tmp.push(str_elem);
				}

			}

			if ("(".equals(str_elem))
			{
				s_tmp.push(str_elem);
			}
			if (")".equals(str_elem))
			{
				// Pops operators up to the matching "(" and discards that parenthesis.
				while (!s_tmp.isEmpty())
				{
					String str_tmp = s_tmp.peek();
					if ("(".equals(str_tmp))
					{
						s_tmp.pop();
						break;
					}
					else
					{
						v_prefix.add(s_tmp.pop());
					}
				}
			}

		}
		// Operators still on the stack follow in stack order.
		while (!s_tmp.isEmpty())
		{
			v_prefix.add(s_tmp.pop());
		}
		return v_prefix;
	}

	private void initTitle(Rtx rtx, ExpressionParser ep)
	{
		titleStr = ConditionUtil.getExpressionValue(rtx, ep, titleStr);
		setTitle(titleStr);
	}
	
	// 0是手动 1是自动 2是远程获取数据后计算
	private void initType(Rtx rtx, ExpressionParser ep)
	{
		attributes.setType(ConditionUtil.getExpressionValue(rtx, ep, attributes.getType()));
		// type 可能带有 .xxx 后缀，只保留点之前的部分
		int i = attributes.getType().indexOf('.');
		if(i > 0) {
			attributes.setType(attributes.getType().substring(0,i));
		}
	}

	/**
	 * A null or non-numeric priority gives 0.
	 */
	public double getPriority() {
		double iPriority = 0;
		try {
			iPriority = Double.parseDouble(attributes.getPriority());
		} catch (Exception e) {
			
		}
		return iPriority;
	}

	// 当表达式中存在select或者radio时，执行该方法
	@Override
	public void onChange(Rtx rtx, String[] updateviews)
	{
	}

	// 当select或者radio的option改变时，执行该方法
	@Override
    public void onClickByOnChange(Rtx rtx)
	{
	}

	// 判断当显示框或textmallarea的公式中存在select或者radio时，该处返回true。否则返回false
	@Override
	public boolean isHasChangeEvent()
	{
		return false;
	}

	// 获得焦点的时候
	@Override
	public void setFocusChange(boolean hasFocus)
	{
	}
	
	@Override
	public void setFocusWidget(Rtx rtx, IPresenter p) {
		ConditionUtil.setFocusWidget(rtx, p);
	}

	@Override
	public int getQ() {
		int q = 0;
		try {
			// Truncates, so "3.7" gives 3; parse failures give 0.
			q = (int)Double.parseDouble(attributes.getQ());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return q;
	}

	@Override
	public void setQ(String q) {
		attributes.setQ(q);
	}

	@Override
	public String getRd() {
		return "";
	}

	@Override
	public void setRd(String rd) {
	}

	@Override
	public String getVi() {
		return attributes.getVi();
	}

	@Override
	public void setVi(String vi) {
		attributes.setVi(vi);
	}

	@Override
	public int getNa() {
		// Same truncating parse as getQ, with 0 on failure.
		int i = 0;
		try {
			i = (int)Double.parseDouble(attributes.getNa());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	@Override
	public void setNa(String na) {
		attributes.setNa(na);
	}

	@Override
	public String getKey() {
		return attributes.getKey();
	}

	@Override
	public IView getView() {
		return view;
	}

	@Override
	public Object getValue() {
		// Returns the displayed text, not statResult.
		return getResultText();
	}

	@Override
	public String getId() {
		return attributes.getId();
	}

	@Override
	public boolean hasPanel() {
		return hasPanel;
	}

	@Override
	public void setPanel(boolean has) {
		hasPanel = has;
	}

	/**
	 * Only an item whose code equals this key is shown, and its name goes straight to the view.
	 * getValue then returns that text while getStatText still returns statResult.
	 */
	@Override
	public void setValue(Entity.DictionaryObj itemValue) {
		if(itemValue != null) {
			if(getKey().equals(itemValue.Itemcode)) {
				setDefText(itemValue.Itemname);
			}
		}
	}

	@Override
	public boolean showSubmitTips(int item) {
		return false;
	}

	@Override
	public boolean hasGroup() {
		return false;
	}

	@Override
	public void setGroup(boolean b) {
	}

	@Override
	public boolean InitView() {
		return isInitView;
	}

	@Override
	public void setInitView(boolean b) {
		isInitView = b;
	}
	
}
