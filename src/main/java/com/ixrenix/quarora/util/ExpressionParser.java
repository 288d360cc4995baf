/*
 * Evaluates text expressions that mix field keys, built-in functions, comparisons, and/or chains,
 * nested if/else blocks and arithmetic, and returns the result as a string. parse removes
 * whitespace, substitutes functions (parseFunction) and then keys (parseKey through findKey). It
 * then picks one evaluator by the markers the text contains: praseLogic for {if}, parseRelation
 * with getConditonResult for and/or, parseCondition for one comparison, or the recursive-descent
 * chain under parseArithmetic. The evaluators share mutable instance fields (tokenizer state,
 * bools, flags, afterParseKey, logicTemp, functionFlag), so one instance cannot run two parses at
 * the same time. Exceptions thrown inside parseEx become one of two error strings.
 */
package com.ixrenix.quarora.util;

import net.quarora.baseutils.StringUtil;
import com.ixrenix.quarora.dalex.ContactDALEx;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Stack;
import java.util.UUID;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

/**
 * 
 * 负责将逻辑表达式进行解析
 * 逻辑表达式可以解析：表达式，关系表达式，if语句
 * 可以含有<,>,=,!=,lt,gt,lt=,gt=等关系运算符
 * 以及and,or混合使用
 */
public class ExpressionParser {
	/**
	 * Together with expIndex, tokenType and token, this is the tokenizer state that
	 * parseArithmetic resets and that getToken advances for the whole descent.
	 */
	private String exp;//表达式
	private int expIndex;//表达式索引
	private int tokenType;//token类型
	private String token;//当前token
	public static final int NONE_TOKEN = 0;//未知类型
	public static final int DELIMITER_TOKEN = 1;//分界符类型
	public static final int NUMBER_TOKEN = 2;//数字类型
	/**
	 * One-character sentinel, so the operator loops can call token.charAt(0) at the end of input
	 * and see '\0', which ends each loop.
	 */
	public static final String EOE = "\0";//表达式结束符
	private String afterParseKey;//表达式分析后的结果暂存
	private String logicTemp; //解析if语句后暂存
	/**
	 * Set by pareseMulOrDiv just before it throws, and read in the catch of parseEx to choose the
	 * division-by-zero message over the generic one.
	 */
	private boolean zeroDiv = false;//判断是否被0除
	private Entity.DictionaryObj[] field = null;//字段名及其值
	private Entity.DictionaryObj[] dictionaryobjs;//被索引的字段
	private Rtx rtx;
	
	/**
	 * rtx supplies workflowid for getformid() and extra key values when isFromRtx is set; dictoj
	 * is the first table that findKey searches.
	 */
	public ExpressionParser(Rtx rtx,Entity.DictionaryObj[] dictoj) {
		this.dictionaryobjs = dictoj;
		this.rtx = rtx;
	}
	
	/**用来判断表达包含字符串还是表达式而为其赋值*/
	private int functionFlag;
	/**
	 * 对外公开的解析方法
	 * 表达式初始化赋值
	 * @param expStr
	 */
	/**
	 * 表格列 ci 的表达式：按本解析器的字段(该行数据)计算
	 */
	public String parse(String ci, String expStr){
		// Evaluates against this instance's current field and dictionaryobjs, exactly as
		// parse(expStr) does.
		return parse(expStr);
	}

	public String parse(String expStr){
		// Reset on every entry, because parseEx re-enters parse for the chosen if branch and a
		// flag left by earlier text would stop arithmetic on that branch.
		functionFlag = 0;
		String res = parseEx(expStr);
		// Cleared so that the next parseKey run can't return text left from this expression.
		afterParseKey = null;
		String s = null;
		try{
			// A numeric result is rounded to at most two decimals; for example "1.0" becomes "1"
			// and "3.14159" becomes "3.14". Other text only loses its braces.
			if(Util.isNum(res)){
				double d = Double.parseDouble(res);
				DecimalFormat df = new DecimalFormat("#.##");
				s = df.format(d);
			}else s = res.replace("{","").replace("}","");
		}catch(Exception e){
			s = res.replace("{","").replace("}","");
		}
		return s;
	}
	
	/**
	 * 内部使用的表达式分析方法
	 * 表达式运行入口
	 * @param expStr
	 * @return
	 */
	private String parseEx(String expStr){
		String s = null;
		try{
			String temp = replaceBlank(expStr);//替换表达式中的所有空格
			temp = parseFunction(temp);//对内置函数进行解析
			afterParseKey = temp;//表达式拷贝以便解析完毕后内容替换
			temp = parseKey(temp);//对关键字进行解析
			// Commas are removed after key substitution, so a value such as 1,200 taken from a
			// field becomes 1200 before any evaluation.
			s = temp.replaceAll(",", "");
			/*
			 * 按表达式类型分别解析并赋值
			 */
			if(s.contains("{if}")){//分辨是否是解析if语句
				praseLogic(s);//单独解析if语句
				// The chosen branch text is evaluated again in full, so it may itself be a
				// comparison, arithmetic or plain text.
				s = parse(logicTemp);//if语句解析完对逻辑进行解析
			}else if(s.contains("and")||s.contains("AND")||s.contains("or")||s.contains("OR")){//分辨是否含有and/or
				bools.clear();
				flags.clear();
				parseRelation(s);//单独解析关系运算符
				// The combined truth value is returned as "1" or "0".
				s = getConditonResult()==true?"1":"0";//将解析结果赋值
			}else if(s.contains("<")||s.contains(">")||s.contains("=")||s.contains("lt")||s.contains("gt")||s.contains("ct")||s.contains("nct")){//分辨是否含有关系符
				// parseCondition returns a double, so this yields "1.0", "0.0" or "-1.0", which
				// parse then reformats if Util.isNum accepts it.
				s = parseCondition(s)+"";//将解析结果赋值
			}else if(functionFlag != 1){//直接使用数学表达式解析
				// Links and timestamps contain '-' and would otherwise be sent to the arithmetic
				// parser, so they are returned as they are.
				if(s.contains("xw-affairs://")||judgeDate(s))return s;
				// Text with no operator, such as a plain key value, is returned unchanged.
				if(s.contains("+")||s.contains("-")||s.contains("*")||s.contains("/"))s = parseArithmetic(s)+"";//将解析结果赋值
			}
		}catch(Exception e){//表达式格式错误
			e.printStackTrace();
			if(zeroDiv){
				s = "除数为0，不可运算";
			}else{
				s = "逻辑表达式格式错误";
			}
		}
		return s;
	}
	
	/**
	 * 解析逻辑表达式
	 * 解析if...else语句
	 * @param expStr
	 */
	private void praseLogic(String expStr){
		functionFlag = 1;
		String s = replaceBlank(expStr);
		// Each entry is the index just after a '{'. The 0 pushed first is a sentinel: a '}' that
		// pops it has no opening brace and is skipped by the index > 0 test.
		Stack<Integer> stack = new Stack<Integer>(); //用来记录左大括号位置
		stack.add(0);
		String res = "";
		try{
			for(int i=0; i<s.length(); i++){
				char c = s.charAt(i);
				if(c == '{'){
					stack.add(i+1);
				}else if(c == '}'){
					int index = stack.pop();
					if(index > 0){
						String temp = s.substring(index, i);
						// temp is the content of a brace pair. It is the innermost if statement
						// when it holds "{if}" and none follows once the leading four characters
						// are dropped.
						if(temp.contains("{if}")){//存在最底层if语句
							String temp1 = removeIf(temp);
							if(!temp1.contains("{if}")){//解析出对应的if语句表达式
								res = parseSingleLogic(temp);
								// The branch result replaces only the content, so the surrounding
								// braces stay. For "{{if}{5>1}{x}{else}{y}}" this gives "{x}", and
								// logicTemp becomes "x".
								String s1 = s.substring(0,index)+res+s.substring(i,s.length());
								if(!s1.contains("{if}")){
									logicTemp = s1.substring(1, s1.length()-1);
									return ;
								}
								// Nested ifs are resolved inside out, one innermost block per
								// recursive call, until no "{if}" remains.
								praseLogic(s1);
								return ;
							}
						}
					}
				}
			}
		}catch(Exception e){}
	}
	
	/**
	 * 解析if-else语句
	 * @param expStr
	 * @return
	 * @throws Exception
	 */
	private String parseSingleLogic(String expStr) throws Exception{
		// The +5 skips "{if}" and the '{' that opens the condition. The layout must be
		// {if}{cond}{then} with an optional {else}{other}.
		int index = expStr.indexOf("{if}")+5;
		String temp = getSubString(expStr,index);
		bools.clear();
		flags.clear();
		parseRelation(temp);
		if(getConditonResult()){
			// The offset skips the condition and the "}{" that separates it from the then part.
			temp = getSubString(expStr,index+temp.length()+2);
			return temp;
		}else{
			if(expStr.contains("{else}")){
				// The +7 skips "{else}" plus the '{' of the else part.
				index = expStr.indexOf("{else}")+7;
				temp = getSubString(expStr,index);
				return temp;
			}
		}
		// A false condition with no else yields null, which praseLogic splices in as the text
		// "null".
		return null;
	}
	
	/**
	 * 解析关系表达式
	 * @param expStr
	 * @throws Exception
	 */
	private void parseRelation(String expStr) throws Exception{
		if(expStr.contains("and")||expStr.contains("AND")||expStr.contains("or")||expStr.contains("OR")){
			double temp = 0;
			int length = expStr.length();
			for(int i=0; i<length; i++){
				// Splits at the first "and", "AND", "or" or "OR" in the string, wherever it occurs.
				// For "and" it skips 3 characters and for "or" 2, then recurses on the remainder.
				// Each side contributes to bools only when it evaluates to 1 or 0; a -1 result
				// adds nothing.
				if(expStr.startsWith("and", i) || expStr.startsWith("AND", i) || expStr.startsWith("or", i) || expStr.startsWith("OR", i)){
					// The left clause is the text up to, but not including, the keyword. It must
					// be a comparison, because it goes straight to parseCondition.
					String s = expStr.substring(0, i);
					temp = parseCondition(s);
					if(temp == 1.0){
						bools.add(true);
					}else if(temp == 0){
						bools.add(false);
					}
					// The flags entry records how this clause joins the next one: 1 for and, 0 for
					// or. The entries stay in order so getConditonResult can pair them with bools.
					if('a' == expStr.charAt(i) || 'A' == expStr.charAt(i)){
						flags.add(1);
						expStr = expStr.substring(i+3,length);
						break;
					}else if('o' == expStr.charAt(i) || 'O' == expStr.charAt(i)){
						flags.add(0);
						expStr = expStr.substring(i+2,length);
						break;
					}
					
				}
			}
			// The remainder is handled by recursion; the last clause reaches the plain branch
			// below. For "5>3and2>4or1=1" bools becomes [true,false,true] and flags [1,0].
			parseRelation(expStr);
			return ;
		}
		double temp = parseCondition(expStr);
		if(temp == 1.0){
			bools.add(true);
		}else if(temp == 0){
			bools.add(false);
		}
	}
	
	/**
	 * 解析表达式
	 * @param condition 所要计算表达式
	 * @return 表达式结果
	 * @throws Exception
	 */
	private double parseCondition(String condition) throws Exception{
		// Parentheses become spaces so the indices stay aligned. As a result, grouping inside an
		// operand is lost: "(1+2)*3" is read as 1+2*3.
		char temp[] = new char[condition.length()];
		for(int i=0; i<condition.length(); i++){
			if(condition.charAt(i)!='(' && condition.charAt(i)!=')'){
				temp[i] = condition.charAt(i);
			}else{
				temp[i] = ' ';
			}
		}
		condition = new String(temp);
		String arr[] = {"<",">","=","!=","<=",">=","lt", "gt", "lt=", "gt=","ct","nct"};
		int index;
		String source="",target="",str="";
		int length = condition.length();
		// Every operator in arr that occurs anywhere is tried, and the last match in array order
		// wins. For "a<=b", "<", "=" and then "<=" match, so "<=" splits a and b. Letters such as
		// lt, gt or ct inside operands also count as matches.
		for(int j=0; j<arr.length; j++){
			if(condition.contains(arr[j])){
				str = arr[j];
				index = condition.indexOf(str);
				source = condition.substring(0, index);
				if(str.length()==3){
					target = condition.substring(index+3, length);
				}else if(str.length()==2){
					target = condition.substring(index+2, length);
				}else target = condition.substring(index+1, length);
			}
		}
		// The word forms are mapped to symbols, so only the symbol branches below are used for
		// them.
		if("gt".equals(str))str=">";
		if("gt=".equals(str))str=">=";
		if("lt".equals(str))str="<";
		if("lt=".equals(str))str="<=";
		double s = 0;

		// One or both operands are empty. With ct or nct, or with no operator at all, the result
		// is -1, which parseRelation does not record.
		if("".equals(source) || "".equals(target)){
			if("ct".equals(str)){
				if(source==null||"".equals(source)||target==null||"".equals(target))s=-1;
			}else if("nct".equals(str)){
				if(source==null||"".equals(source)||target==null||"".equals(target))s=-1;
			}else{
				// Only the target is empty. For example "5=" gives 0 and "5>" gives 1.
				if(source!=null && !"".equals(source)){
					if(target==null||"".equals(target)){
						//"="
						if("=".equals(str)){
							if(source==null || "".equals(source)) s=1;
							else s=0;
						}else
						//"!="
						if("!=".equals(str)){
							if(source==null || "".equals(source)) s=0;
							else s=1;
						}else
						//"<"
						if("<".equals(str)){
							s=0;
						}else
						//"<="
						if("<=".equals(str)){
							if(source==null || "".equals(source)) s=1;
							else s=0;
						}else
						//">"
						if(">".equals(str)){
							if(source==null || "".equals(source)) s=0;
							else s=1;
						}else
						//">="
						if(">=".equals(str)){
							if(source==null || "".equals(source)) s=1;
							else s=0;
						}else{
							s=-1;
						}
					}else{
						s=-1;
					}
				}else{
					//"="
					if("=".equals(str)){
						if(target==null || "".equals(target)) s=1;//说明都为空，返回true
						else s=0;
					}else
					//"!="
					if("!=".equals(str)){
						if(target==null || "".equals(target)) s=0;//说明都为空，不成立，返回false
						else s=1;
					}else
					//"<"
					if("<".equals(str)){
						if(target==null || "".equals(target)) s=0;//说明都为空，不成立，返回false
						else s=1;
					}else
					//"<="
					if("<=".equals(str)){
						if(target==null || "".equals(target)) s=1;//说明target为空，成立，返回true
						else s=0;
					}else
					//">"
					if(">".equals(str)){
						s=0;//source为空，不成立，返回false
					}else
					//">="
					if(">=".equals(str)){
						if(target==null || "".equals(target)) s=1;//说明target为空，成立，返回true
						else s=0;
					}else{
						s=-1;
					}
				}
			}
		}else{
			// Trimmed substring tests. For example "abcctb" splits into "abc" and "b" and gives 1.
			if("ct".equals(str)){//字符串包含关系判断
				if(source.trim().contains(target.trim())) s=1;
				else s=0;
			}else if("nct".equals(str)){//字符串不包含关系判断
				if(source.trim().contains(target.trim())) s=0;
				else s=1;
			}else{
				// In string mode the order operators mean containment: "<" needs the target to
				// contain the source and be longer, so "ab<abc" gives 1.
				if(isNON(source,target)){//进行字符串判断
					//"="
					if("=".equals(str)){
						if(source.trim().equals(target.trim())) s=1;//成立，返回true
						else s=0;//不成立，返回false
					}else
					//"!="
					if("!=".equals(str)){
						if(source.trim().equals(target.trim())) s=0;//不成立，返回false
						else s=1;//成立，返回true
					}else
					//"<"
					if("<".equals(str)){
						if(target.trim().contains(source.trim()) && source.trim().length()<target.trim().length()) s=1;
						else s=0;//不成立，返回false
					}else
					//"<="
					if("<=".equals(str)){
						if(target.trim().contains(source.trim())) s=1;//成立，返回true
						else s=0;//不成立，返回false
					}else
					//">"
					if(">".equals(str)){
						if(source.trim().contains(target.trim()) && source.trim().length()>target.trim().length()) s=1;//成立，返回true
						else s=0;//不成立，返回false
					}else
					//">="
					if(">=".equals(str)){
						if(source.trim().contains(target.trim())) s=1;//成立，返回true
						else s=0;//不成立，返回false
					}else{
						s=-1;
					}
				}else{//进行数值判断
					// Both sides go through the full arithmetic parser, so "2*3>5" compares 6 with
					// 5 and gives 1.
					double sta = parseArithmetic(source);
					double tar = parseArithmetic(target);
					//"="
					if("=".equals(str)){
						if(sta==tar) s=1;//成立，返回true
						else s=0;//不成立，返回false
					}else
					//"!="
					if("!=".equals(str)){
						if(sta!=tar) s=1;//成立，返回true
						else s=0;//不成立，返回false
					}else
					//"<"
					if("<".equals(str) || "lt".equals(str)){
						if(sta<tar) s=1;//成立，返回true
						else s=0;//不成立，返回false
					}else
					//"<="
					if("<=".equals(str) || "lt=".equals(str)){
						if(sta<=tar) s=1;//成立，返回true
						else s=0;//不成立，返回false
					}else
					//">"
					if(">".equals(str) || "gt".equals(str)){
						if(sta>tar) s=1;//成立，返回true
						else s=0;//不成立，返回false
					}else
					//">="
					if(">=".equals(str) || "gt=".equals(str)){
						if(sta>=tar) s=1;//成立，返回true
						else s=0;//不成立，返回false
					}else
					//包含关系
					if("ct".equals(str)){
						if(sta>=tar) s=1;
						else s=0;
					}else
					if("nct".equals(str)){
						if(sta>=tar) s=1;
						else s=0;
					}else{
						s=-1;
					}
				}
			}
		}
		return s;
	}
	
	/**
	 * 判断是否均不包含分隔符且不全是数值
	 * @param source
	 * @param target
	 * @return
	 */
	private boolean isNON(String source,String target){
		// True only when neither side has + - * or / and at least one side does not parse as a
		// double. ("abc","5") is true, while ("5","6") and ("a+b","c") are false.
		if(isNotContainDelim(source) && isNotContainDelim(target)){
			boolean flag = true;
			try{
				Double.parseDouble(source);
				Double.parseDouble(target);
			}catch(Exception e){
				return flag;
			}
		}
		return false;
	}
	
	/**
	 * 判断表达式中是否含有分隔符，注意此分隔符均指非"()"
	 * @param source
	 * @return
	 */
	private boolean isNotContainDelim(String source){
		// Parentheses are not checked here because parseCondition has already turned them into
		// spaces.
		if(!source.contains("+")&&!source.contains("-")&&!source.contains("/")&&!source.contains("*")){
			return true;
		}
		return false;
	}
	
	/**
	 * 解析数字表达式
	 * @param expStr
	 * @return
	 * @throws Exception
	 */
	private double parseArithmetic(String expStr) throws Exception{
		// Every call restarts the shared tokenizer, so it must not be interleaved with another
		// parseArithmetic call on the same instance.
		exp = expStr;
		expIndex = 0;
		double result;
		// The first token is read ahead; each parse level then examines token and calls getToken
		// to consume it.
		getToken();
		if(token.equals(EOE))handleError();
		result = parseAddOrSub();
		// Leftover input is an error; for example "2)" stops at ")" and throws.
		if(!token.equals(EOE)){
			handleError();
		}
		return result;
	}
	
	/**
	 * Addition and subtraction fold left to right over terms from pareseMulOrDiv, so "8-3-2" is
	 * (8-3)-2 = 3. The arithmetic itself is delegated to ConditionUtil.
	 */
	private double parseAddOrSub() throws Exception{
		char op;
		double result;
		double partialResult;
		result = pareseMulOrDiv();
		while((op = token.charAt(0))=='+'||op=='-'){
			getToken();
			partialResult = pareseMulOrDiv();
			switch(op){
			case '+':result = ConditionUtil.add(result, partialResult);break;
			case '-':result = ConditionUtil.sub(result, partialResult);break;
			}
		}
		return result;
	}
	
	/**
	 * This level sits below addition, so it binds tighter: "2+3*4" evaluates 3*4 first and gives
	 * 14.
	 */
	private double pareseMulOrDiv() throws Exception{
		char op;
		double result;
		double partialResult;
		result = parseUnaryOperator();
		while((op = token.charAt(0))=='*'||op=='/'){
			getToken();
			partialResult = parseUnaryOperator();
			switch(op){
			case '*':result = ConditionUtil.multi(result, partialResult);break;
			// A zero divisor sets zeroDiv and throws before ConditionUtil.div is reached.
			case '/':if(partialResult==0){
						zeroDiv = true;
						result = 0;
						handleError();
					}
					result = ConditionUtil.div(result, partialResult);
					break;
			}
		}
		return result;
	}
	
	/**
	 * At most one leading sign is consumed, so "--3" reaches parseAtomElement with the delimiter
	 * "-" and throws.
	 */
	private double parseUnaryOperator() throws Exception{
		double result;
		String op = "";
		if((tokenType == DELIMITER_TOKEN) && token.equals("+") || token.equals("-")){
			op = token;
			getToken();
		}
		result = parseBracket();
		if(op.equals("-"))result = -result;
		return result;
	}
	
	/**
	 * A parenthesised group recurses back to the lowest-precedence level and then requires a
	 * matching ")".
	 */
	private double parseBracket() throws Exception{
		double result;
		if(token.equals("(")){
			getToken();
			result = parseAddOrSub();
			if(!token.equals(")")){
				handleError();
			}
			getToken();
		}else{
			result = parseAtomElement();
		}
		return result;
	}
	
	/**
	 * Only a number token can stand here; a delimiter such as "*" or ")" in operand position is an
	 * error.
	 */
	private double parseAtomElement() throws Exception{
		double result = 0;
		switch(tokenType){
		case NUMBER_TOKEN:try {
							result = Double.parseDouble(token);
						} catch (NumberFormatException e) {
							handleError();
						}
						getToken();
						break;
		default:handleError();
		}
		return result;
	}
	
	private void handleError() throws Exception{
		throw new Exception("表达式不正确");
	}
	
	private void getToken(){
		char currentChar;
		token = "";
		tokenType = NONE_TOKEN;
		if(expIndex == exp.length()){
			token = EOE;
			return;
		}
		while(expIndex<exp.length() && Character.isWhitespace(exp.charAt(expIndex)))++expIndex;
		if(expIndex==exp.length()){
			token = EOE;
			return;
		}
		currentChar = exp.charAt(expIndex);
		if(isDelim(currentChar)){
			token += currentChar;
			++expIndex;
			tokenType = DELIMITER_TOKEN;
		}else{
			while(!isDelim(currentChar)){
				token += currentChar;
				++expIndex;
				if(expIndex>=exp.length())break;
				currentChar = exp.charAt(expIndex);
			}
			try{
				Double.parseDouble(token);
			}catch(Exception e){
				// A run that is not a number is read as "0", so an unresolved name such as "null"
				// in "null*2" evaluates to 0.
				token = "0";
			}
			tokenType = NUMBER_TOKEN;
		}
	}
	
	/**
	 * 解析方法函数
	 * @param expStr
	 * @return
	 */
	private String parseFunction(String expStr){
		String res = expStr;
		String temp = expStr;
		// The first search uses a lowercased copy, so it ignores case. After a substitution temp
		// holds the rewritten text in its original case.
		temp = temp.toLowerCase();
		//用于判断是否有内置函数
		while(temp.contains("guid()")
				||temp.contains("ramint()")
				||temp.contains("getdate()")
				||temp.contains("tempstring(")
				||temp.contains("userinfo(")
				||temp.contains("getformid()")){
			if(temp.contains("guid()")){	//生成唯一随机码
				functionFlag = 1;
				int i = temp.indexOf("guid()");
				// The +6 skips "guid()". The loop repeats until no function names remain, so each
				// occurrence is replaced in turn.
				temp = expStr.substring(0, i)+ UUID.randomUUID().toString() + expStr.substring(i+6, expStr.length());
				res = expStr = temp;
			}if(temp.contains("ramint()")){	//生成随机整数
				int i = temp.indexOf("ramint()");
				Random random = new Random();
				temp = expStr.substring(0, i) + random.nextInt(Integer.MAX_VALUE) + expStr.substring(i+8, expStr.length());
				res = expStr = temp;
			}if(temp.contains("getdate()")){	//生成当前时间
				functionFlag = 1;
				int i = temp.indexOf("getdate()");
				temp = expStr.substring(0, i)+Util.getTime(new Date(ConditionUtil.getTimeMillis()))+expStr.substring(i+9, expStr.length());
				res = expStr = temp;
			}if(temp.contains("tempstring")){	//去掉tempstring()包装，保留其中内容
				functionFlag = 1;
				int i = temp.indexOf("tempstring(");
				String temp1 = temp.substring(i, temp.length());
				int j = temp1.indexOf("#");
				int m = temp1.indexOf(")");
				// The "tempstring(" prefix and its closing ")" are removed and the inner text is
				// kept; "tempstring($name#)" becomes "$name#", which parseKey then resolves.
				temp = expStr.substring(0, i)+expStr.substring(i+11, i+j+1)+expStr.substring(i+j+1, i+m)+expStr.substring(i+m+1, expStr.length());
				res = expStr = temp;
			}if(temp.contains("userinfo")){		//用户信息获取
				functionFlag = 1;
				int i = temp.indexOf("userinfo(");
				String temp1 = temp.substring(i, temp.length());
				int j = temp1.indexOf("#");
				int m = temp1.indexOf(")");
				if(m < j)temp = "";
				// The +10 skips "userinfo(" and one more character, so the form is
				// userinfo($mobile#). The key runs up to '#' and is replaced by the matching user
				// value.
				String userkey = temp.substring(i+10, i+j);
				userkey = getUserKey(userkey);
				temp = expStr.substring(0, i)+userkey+expStr.substring(i+j+1, i+m)+expStr.substring(i+m+1, expStr.length());
				res = expStr = temp;
			}if(temp.contains("getformid()")){	//替换为当前表单的workflowid
				functionFlag = 1;
				int i = temp.indexOf("getformid()");
				String temp1 = expStr.substring(0, i)+rtx;
				if(temp1 == null)temp = "";
				// getformid() is replaced by rtx.workflowid, so this function needs a non-null
				// rtx.
				temp = expStr.substring(0, i)+rtx.workflowid+expStr.substring(i+11, expStr.length());
				res = expStr = temp;
			}
		}
		return res;
	}
	
	/**
	 * Keys are matched without regard to case. An unknown key, a missing contact or an exception
	 * gives "".
	 */
	private String getUserKey(String userkey){
		PersonInfo personinfo = null;
		try{
			personinfo = getPersonData();
			if(personinfo != null){
				if("usernumber".equalsIgnoreCase(userkey))
					return personinfo.usernumber;
				else if("mobile".equalsIgnoreCase(userkey))
					return personinfo.mobile;
				else if("name".equalsIgnoreCase(userkey))
					return personinfo.name;
				else if("einumber".equalsIgnoreCase(userkey))
					return personinfo.einumber;
				else if("deptid".equalsIgnoreCase(userkey))
					return personinfo.deptid;
				else if("deptname".equalsIgnoreCase(userkey))
					return personinfo.deptname;
				else if("position".equalsIgnoreCase(userkey))
					return personinfo.position;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return "";
	}
	
	private PersonInfo getPersonData(){
		try {
			ContactDALEx cd = new ContactDALEx();
			// The contact record is looked up by the number of the account currently held in
			// AppContext.
			Entity.ContactObj cobjtemp = cd.queryByUserNumber(String.valueOf(AppContext.getInstance().getEAccount()));
			PersonInfo personinfo = null;
			if (cobjtemp != null)
			{
				personinfo = new PersonInfo();
				personinfo.deptname = (cobjtemp.teamname == null ? "" : cobjtemp.teamname);
				personinfo.deptid = cobjtemp.nodecode;
				if (cobjtemp.userinfo != null)
				{
					personinfo.usernumber = cobjtemp.userinfo.usernumber+"";
					personinfo.name = cobjtemp.userinfo.username;
					personinfo.mobile = cobjtemp.userinfo.mobile;
					personinfo.position = (cobjtemp.userinfo.position == null ? "" : cobjtemp.userinfo.position);
					// einumber comes from the backup field whose Itemcode is "alias". When there
					// is none it defaults to "".
					Entity.DictionaryObj[] backfields = cobjtemp.userinfo.backupfields;
					if ((backfields != null) && (backfields.length > 0)) {
						for (Entity.DictionaryObj d : backfields) {
							if ((d != null) && ("alias".equals(d.Itemcode))) {
								personinfo.einumber = (d.Itemname == null ? "" : d.Itemname);
								break;
							}
						}
					}
					if (personinfo.einumber == null) {
						personinfo.einumber = "";
					}
				}
			}
			// null when no contact matches; when the contact has no userinfo, only the department
			// fields are filled.
			return personinfo;
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * 解析关键字
	 * @param expStr
	 * @return
	 */
	private String parseKey(String expStr){
		String keyResult1;
		String tempKey = "";
		String keyResult = "";
		int length = expStr.length();
		for(int i=0; i<length; i++){
			// Each $key# is replaced by its value from findKey. The scan then restarts on the new
			// string by recursion, so the keys are resolved one at a time, left to right.
			if('$' == expStr.charAt(i)){
				int j;
				// A '$' with no later '#' runs past the end and throws; parseEx reports that as a
				// format error.
				for(j=i+1; '#' != expStr.charAt(j); j++){
					tempKey += expStr.charAt(j);
				}
				// A key that is not found gives null, which this concatenation turns into the text
				// "null".
				keyResult = findKey(tempKey)+"";
				keyResult1 = keyResult; 
				tempKey = "";
				keyResult = "";
				afterParseKey = expStr.substring(0, i) + keyResult1 + expStr.substring(j+1, expStr.length());
				parseKey(afterParseKey);
				break;
			}
		}
		// afterParseKey holds the fully substituted text left by the deepest recursive call. With
		// no '$', it is the value parseEx stored before the call.
		return afterParseKey;
	}
	
	/**
	 * 判断是否是分隔符
	 * @param c
	 * @return
	 */
	private boolean isDelim(char c){
		if("+-*/()".indexOf(c)!=-1)
		return true;
		return false;
	}
	
	/**
	 * 替换所有空格为空字符串
	 * @param expStr
	 * @return
	 */
	private String replaceBlank(String expStr){
		// Any whitespace is removed, including spaces inside literal values. Later checks
		// therefore see only text inserted after this step with its spaces intact.
		Pattern p = Pattern.compile("\\s*|\t|\r|\n");
		Matcher m = p.matcher(expStr);
		return m.replaceAll("");  
	}
	
	/**
	 * 判断是否是日期格式
	 * @param expStr
	 * @return
	 */
	private boolean judgeDate(String expStr){
		// Looks anywhere in the text for a yyyy-MM-dd HH:mm:ss timestamp. Its space can survive
		// only in text inserted after replaceBlank, such as a key value.
		Pattern p = Pattern.compile("\\d\\d\\d\\d-\\d\\d-\\d\\d\\s\\d\\d:\\d\\d:\\d\\d");
		Matcher m = p.matcher(expStr);
		return m.find(); 
	}

	/**解析一个复合逻辑语句中暂存其中的Boolean结果*/
	private List<Boolean> bools = new ArrayList<Boolean>();
	/**标记，1,0,分别表示and,or*/
	private List<Integer> flags = new ArrayList<Integer>();
	/**
	 * 提取关系表达式中所记录的全部条件表达式结果进行最后结果运算
	 * @return
	 */
	private boolean getConditonResult(){
		// Folds left to right with no precedence, pairing flags[i] with bools[i+1]. For bools
		// [true,false,true] and flags [1,0]: true and false gives false, then false or true gives
		// true.
		int i=0;
		boolean btemp = bools.get(i);
		for(; i<flags.size(); i++){
			int itemp = flags.get(i);
			if(itemp == 1){
				if(btemp && bools.get(i+1))btemp = true;
				else btemp = false;
			}else if(itemp == 0){
				if(btemp || bools.get(i+1))btemp = true;
				else btemp = false;
			}
		}
		// Both lists are cleared so the next relation starts empty.
		bools.clear();
		flags.clear();
		return btemp;
	}

	/**
	 * 将if语句后的表达式剪切出来
	 * @param expStr
	 * @return
	 */
	private String removeIf(String expStr){
		// Drops the leading "{if}"; praseLogic then checks whether another if is nested in the
		// rest.
		return expStr.substring(4, expStr.length());
	}
	
	/**
	 * 根据提供的开始位置截取一个括号中的内容
	 * @param expStr
	 * @param index
	 * @return
	 */
	private String getSubString(String expStr, int index){
		String stemp = "";
		// Copies up to, but not including, the next '}'; without one, charAt runs past the end and
		// throws.
		while('}' != expStr.charAt(index)){
			stemp += expStr.charAt(index);
			index++;
		}
		return stemp;
	}
	

	/**
	 * When true and rtx is set, each findKey call merges rtx.generateKeyValues() into
	 * dictionaryobjs before the lookup.
	 */
	private boolean isFromRtx;
	
	/**
	 * 查找该关键字对应的值
	 * 值为空时返回"0"，未找到关键字时返回null
	 * @param key
	 * @return
	 */
	private String findKey(String key){
		if(isFromRtx && rtx != null){
			if(dictionaryobjs != null && dictionaryobjs.length > 0){
				Entity.DictionaryObj[] temp1 = rtx.generateKeyValues();
				Entity.DictionaryObj[] temp2 = dictionaryobjs;
				Vector<Entity.DictionaryObj> removedictionaryobjs = new Vector<Entity.DictionaryObj>();
				if(temp1 != null){
					for (Entity.DictionaryObj dic1 : temp1) {
						for (Entity.DictionaryObj dic2 : temp2) {
							// For each shared Itemcode, the entry with a blank Itemname is
							// dropped; when both are blank, the rtx entry is dropped, and when
							// neither is, both are kept.
							if(dic1.Itemcode.equals(dic2.Itemcode)){
								if(StringUtil.isBlank(dic1.Itemname) && StringUtil.isBlank(dic2.Itemname)){
									removedictionaryobjs.add(dic1);
									break;
								}else if(StringUtil.isBlank(dic1.Itemname)){
									removedictionaryobjs.add(dic1);
									break;
								}else if(StringUtil.isBlank(dic2.Itemname)){
									removedictionaryobjs.add(dic2);
									break;
								}else{
									break;
								}
							}
						}
					}
				}
				Vector<Entity.DictionaryObj> temp = new Vector<Entity.DictionaryObj>();
				for (Entity.DictionaryObj dic2 : temp2) {	
					temp.add(dic2);
				}
				for (Entity.DictionaryObj dic1 : temp1) {
					temp.add(dic1);
				}
				// The merged array lists the existing entries before the rtx entries, so the
				// lookup below finds an existing entry first.
				temp.removeAll(removedictionaryobjs);
				dictionaryobjs = temp.toArray(dictionaryobjs);
			}else{
				dictionaryobjs = rtx.generateKeyValues();
			}
		}
		Entity.DictionaryObj dobj = null;
		if(dictionaryobjs != null)
		{
			for (Entity.DictionaryObj dicobj : dictionaryobjs) 
			{
				// The first entry with the key wins; a blank value gives "0". Only when
				// dictionaryobjs has no entry for the key is field searched.
				if((dicobj == null) || (!key.equals(dicobj.Itemcode))) continue;
				dobj =dicobj;
				if(dobj.Itemname != null && !"".equals(dobj.Itemname))
					return dobj.Itemname;
				return "0";
			}
		}
		if(field != null)
		{
			for (Entity.DictionaryObj dicobj : field) 
			{
				if(key.equals(dicobj.Itemcode))
				{
					dobj = dicobj;
					if(dobj != null && dobj.Itemname != null && !"".equals(dobj.Itemname))
						return dobj.Itemname;
					return "0";
				}
			}
	    }
	    // null means the key is in neither table; parseKey then inserts "null".
	    return null;
	}

	public Entity.DictionaryObj[] getField() {
		return field;
	}

	/**
	 * Sets the table that findKey searches when dictionaryobjs has no entry for a key.
	 */
	public void setField(Entity.DictionaryObj[] field) {
		this.field = field;
	}
	public boolean isFromRtx() {
		return isFromRtx;
	}
	public void setFromRtx(boolean isFromRtx) {
		this.isFromRtx = isFromRtx;
	}
	/**
	 * Holds the values that getUserKey can return for userinfo(); it is filled by getPersonData.
	 */
	class PersonInfo{
		String usernumber;
		String mobile;
		String name;
		String einumber;
		String deptid;
		String deptname;
		String position;
	}
}
