/*
 * Mutable holder of settings and control flags for a menu event: a split attribute, an index, a
 * tip flag and flags for breaking, continuing or returning. Every boolean starts false and the
 * index starts at 0 until a setter changes them.
 */
package com.ixrenix.quarora.rules.valueobject;

import com.ixrenix.quarora.widget.models.StepAttributes;

public class MenuEventValueObject {
    /**
     * Null until setSpiltAttr is called; no default split attribute is created.
     */
    private StepAttributes.SplitAttribute spiltAttr;
    /**
     * Fixed at 1 and exposed only through getBpriont, whereas isPriont is a separate flag that has
     * a setter.
     */
    private final int bpriont=1;
    private boolean isPriont;
    private boolean tip;
    private int index;//定义对象数组的下标
    private boolean forceBreak; //是否强制中断
    private boolean ifContinue; //是否continue
    private boolean ifReturn;   //是否return

    public int getBpriont() {
        return bpriont;
    }

    public boolean isPriont() {
        return isPriont;
    }

    public void setPriont(boolean priont) {
        isPriont = priont;
    }

    public StepAttributes.SplitAttribute getSpiltAttr() {
        return spiltAttr;
    }

    public void setSpiltAttr(StepAttributes.SplitAttribute spiltAttr) {
        this.spiltAttr = spiltAttr;
    }

    public boolean isTip() {
        return tip;
    }

    public void setTip(boolean tip) {
        this.tip = tip;
    }

    public int getIndex(){
        return index;
    }
    public void setIndex(int index){
        this.index =index;
    }

    public boolean isForceBreak() {
        return forceBreak;
    }

    public void setForceBreak(boolean forceBreak) {
        this.forceBreak = forceBreak;
    }
    public boolean isIfContinue(){
        return ifContinue;
    }
    public void setIfContinue(boolean continued){
        ifContinue=continued;
    }
    public boolean isIfReturn(){
        return ifReturn;
    }
    public void setIfReturn(boolean ereturn){
        ifReturn =ereturn;
    }
}
