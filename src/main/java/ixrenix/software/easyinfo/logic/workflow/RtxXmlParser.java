/*
 * Builds a form's presenter model from XML as a SAX handler: startElement dispatches each element
 * by local name to a method that creates a presenter or fills an attribute object in the shared
 * RtxBean, characters gathers text into value, and endElement uses that text to finish the element
 * and clear block flags. Presenters go into the bean's top-level list or, while a panel is open,
 * into its children, and most are also placed in the presenter manager's tree under the UUID atop
 * parentUUID. Block flags hold until their end tag, so events must come balanced.
 * generateKeyValues turns the presenters into submission key/values.
 */
package ixrenix.software.easyinfo.logic.workflow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.catalogue.CataloguePresenter;
import com.ixrenix.quarora.catalogue.FunctionAttributes;
import com.ixrenix.quarora.config.Consts;
import com.ixrenix.quarora.networktoolbox.binarystream.KeyValuePair;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.DictionaryObj;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.RowObj;
import com.ixrenix.quarora.order.OrderAttr;
import com.ixrenix.quarora.sheet.dataset.ColumnDescription;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.ui.base.richtext.TabParameters;
import com.ixrenix.quarora.util.Chart_gc;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.FragmentNavigation;
import com.ixrenix.quarora.widget.PstCellAttributes;
import com.ixrenix.quarora.widget.PstItemAttributes;
import com.ixrenix.quarora.widget.RtxChartButton;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.filter.middle.abs.IFilterPresenter;
import com.ixrenix.quarora.widget.filter.middle.base.BaseFilterPresenter;
import com.ixrenix.quarora.widget.models.CalendarExtendAttributes;
import com.ixrenix.quarora.widget.models.ChartAttributes;
import com.ixrenix.quarora.widget.models.ConditionAttributes;
import com.ixrenix.quarora.widget.models.ItemAttributes;
import com.ixrenix.quarora.widget.models.Legend;
import com.ixrenix.quarora.widget.models.LegendAttributes;
import com.ixrenix.quarora.widget.models.LegendParamAttributes;
import com.ixrenix.quarora.widget.models.ListTempAttrs;
import com.ixrenix.quarora.widget.models.ListTempCellAttrs;
import com.ixrenix.quarora.widget.models.ListTempItemAttrs;
import com.ixrenix.quarora.widget.models.SheetAttributes;
import com.ixrenix.quarora.widget.models.WebParamsAttributes;
import com.ixrenix.quarora.widget.presenters.AppendixPresenter;
import com.ixrenix.quarora.widget.presenters.BasePresenter;
import com.ixrenix.quarora.widget.presenters.BlankFilterPresenter;
import com.ixrenix.quarora.widget.presenters.CalendarPresenter;
import com.ixrenix.quarora.widget.presenters.ChartPresenter;
import com.ixrenix.quarora.widget.presenters.CheckBoxPresenter;
import com.ixrenix.quarora.widget.presenters.CheckWorkPresenter;
import com.ixrenix.quarora.widget.presenters.CommentPresenter;
import com.ixrenix.quarora.widget.presenters.CpAIPhotoPresenter;
import com.ixrenix.quarora.widget.presenters.CpimagePresenter;
import com.ixrenix.quarora.widget.presenters.DatePresenter;
import com.ixrenix.quarora.widget.presenters.EtionButtonPresenter;
import com.ixrenix.quarora.widget.presenters.EtionImagePresenter;
import com.ixrenix.quarora.widget.presenters.ExtendPresenter;
import com.ixrenix.quarora.widget.presenters.FilterPresenter;
import com.ixrenix.quarora.widget.presenters.FoldListPresenter;
import com.ixrenix.quarora.widget.presenters.GridListPresenter;
import com.ixrenix.quarora.widget.presenters.IPresenter;
import com.ixrenix.quarora.widget.presenters.KpiPresenter;
import com.ixrenix.quarora.widget.presenters.LabelPresenter;
import com.ixrenix.quarora.widget.presenters.LinkLabelPresenter;
import com.ixrenix.quarora.widget.presenters.LocationPresenter;
import com.ixrenix.quarora.widget.presenters.MapTrackPresenter;
import com.ixrenix.quarora.widget.presenters.MultiLinkPresenter;
import com.ixrenix.quarora.widget.presenters.MultiSelectSpinnerPresenter;
import com.ixrenix.quarora.widget.presenters.NRecordingPresenter;
import com.ixrenix.quarora.widget.presenters.NormalListPresenter;
import com.ixrenix.quarora.widget.presenters.OrderMMPresenter;
import com.ixrenix.quarora.widget.presenters.OrderMPresenter;
import com.ixrenix.quarora.widget.presenters.OrderPresenter;
import com.ixrenix.quarora.widget.presenters.PanelPresenter;
import com.ixrenix.quarora.widget.presenters.PeriodPresenter;
import com.ixrenix.quarora.widget.presenters.PersonSelectPresenter;
import com.ixrenix.quarora.widget.presenters.QrcodePresenter;
import com.ixrenix.quarora.widget.presenters.RadioButtonPresenter;
import com.ixrenix.quarora.widget.presenters.RadioGroupPresenter;
import com.ixrenix.quarora.widget.presenters.RecordButtonPresenter;
import com.ixrenix.quarora.widget.presenters.SheetPresenter;
import com.ixrenix.quarora.widget.presenters.SignPresenter;
import com.ixrenix.quarora.widget.presenters.SmsViewPresenter;
import com.ixrenix.quarora.widget.presenters.SpinnerPresenter;
import com.ixrenix.quarora.widget.presenters.StateTransitionListPresenter;
import com.ixrenix.quarora.widget.presenters.StatisticsPresenter;
import com.ixrenix.quarora.widget.presenters.StoreListPresenter;
import com.ixrenix.quarora.widget.presenters.SubTotalPresenter;
import com.ixrenix.quarora.widget.presenters.TextAreaPresenter;
import com.ixrenix.quarora.widget.presenters.TextFieldPresenter;
import com.ixrenix.quarora.widget.presenters.WebViewPresenter;
import com.ixrenix.quarora.widget.views.AppendixView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

import com.ixrenix.quarora.util.MyLog;
import net.quarora.baseutils.StringUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ixrenix.software.easyinfo.consts.LogicConsts;
import ixrenix.software.easyinfo.logic.AppContext;

/**
 * Rtx load xml by SAX
 */
public class RtxXmlParser extends DefaultHandler {
    /**
     * XML analysis tools
     */

    private static final String TAG = RtxXmlParser.class.getSimpleName();
    /**
     * Read once when the class loads; it decides whether the radio button, check box and radio
     * group add methods log the ids they create and whether generateKeyValues logs the whole
     * upload vector.
     */
    private static boolean debug = LogicConsts.DEBUG_MODE;
    /**
     * The Rtx every presenter is built against; the bean and context below are taken from it once
     * in the constructor, so they reflect the Rtx as it was when this parser was created.
     */
    private Rtx rtx;
    private RtxBean rtxBean;
    private Context context;
    /**
     * Stack of tree-node UUIDs: the top entry is the parent of the next presenter registered by
     * addPresenterToTree, which then pushes that presenter's own UUID; addRoot pushes the root
     * vertex, and popUUID pops one entry only for element names found in tags.
     */
    List<UUID> parentUUID = new ArrayList<UUID>();
    /**
     * Created on the first div that belongs to neither a fold list nor a grid list; maps that
     * div's integer i attribute to the view list made for it.
     */
    private Map<Integer, List<View>> divMap = null;
    /**
     * True from the start tag of a div outside any fold or grid list until its end tag; a div
     * inside such a list opens a panel instead and leaves this flag alone.
     */
    private boolean paseDiv = false;
    /**
     * Text buffer emptied at every start tag, so characters always leaves value holding only the
     * text received since the most recent start tag, not the text of an enclosing element.
     */
    StringBuffer sb = new StringBuffer();


    /**
     * Takes the Rtx whose bean receives every presenter and attribute object; nothing is parsed
     * until a SAX parser feeds events into this handler.
     */
    public RtxXmlParser(Rtx rtx) {
        this.rtx = rtx;
        context = rtx.getContext();
        rtxBean = rtx.getRtxBean();
    }

    /**
     * The open panel. While it is non-null, the add methods mark new presenters as panel members
     * and store them through addPanlPresnter instead of the bean's top-level list; it is cleared
     * when the panel ends, or when a fold-list or grid-list div ends.
     */
    private PanelPresenter panel = null;
    /**
     * Created on first use by addDataSource; grows by two entries, id then tb, for each completed
     * m element.
     */
    private Vector<String> dataSource = null;
    /**
     * isStartbluetoothSAX, isStartMapSAX, isStartNewOrderMMpSAX and isStartChartButtonSAX are set
     * at the bluetooth, map, newOrderm and gc start tags and cleared at the matching end tag;
     * while one is set, nested elements not claimed by an earlier branch of startElement are sent
     * to that block's branch, in both startElement and endElement.
     */
    private boolean isStartbluetoothSAX = false;
    private boolean isStartMapSAX = false;
    private boolean isStartNewOrderMMpSAX = false;
    /**
     * These four flags only pick targets inside a newOrderm block: productDetail and giftDetail
     * decide which object receives orderEdit and orderCs cells, check and sum decide which list
     * receives orderP rows. Both of a pair can be set at once, in which case the element is added
     * to both.
     */
    private boolean isStartProductDetailSAX = false;
    private boolean isStartGiftDetailSAX = false;
    private boolean isStartOrderCheckSAX = false;
    private boolean isStartOrderSumSAX = false;
    /**
     * The first flag spans a gc element, the second a dg inside it; while the second is set, g
     * children become items of the latest dg rather than direct items of the gc.
     */
    private boolean isStartChartButtonSAX = false;
    private boolean isStartChartButton_gd_SAX = false;
    /**
     * Set at a tab start tag and cleared at its end tag; in between, item elements become tab item
     * parameters instead of menu items, and item end tags skip the menu step.
     */
    private boolean isStartTab = false;// 解析到fragment中的tab

    /**
     * Non-null only between an m start tag and its end tag; while set, startElement appends the
     * attributes of the m and of every nested element as name, value pairs and does nothing else
     * with them.
     */
    private Vector<String> data_attribute = null;
    /**
     * Non-null only between an i start tag and its end tag; works like data_attribute, collecting
     * name, value pairs of the i and its descendants for addEtionImages.
     */
    private Vector<String> image_attribute = null;
    /**
     * Holds the text of the most recent h element once that element closes.
     */
    private String helpMessage;
    /**
     * Starts at 2, is incremented at each tr start inside a multi-link block and decremented at
     * each tr end, so the number appended for a tr is 2 plus its nesting depth: a top-level tr
     * appends "3", a tr inside it "4".
     */
    private int links_type = 2;

    /**
     * Set from the i and k attributes of an le element; at the le end tag its text is stored in
     * rtx.leMap under tempLeKey and in rtx.keyLeMap under leKey.
     */
    private String tempLeKey;
    private String leKey = null;

    /**
     * Text of the element being closed, rebuilt by characters and set back to null at the end of
     * endElement, so an element with no text sees null at its end tag.
     */
    private String value;

    /**
     * Created at each od start tag and handed to the new OrderPresenter; dc, summary and details
     * elements fill it until the od end tag marks it parse-ended.
     */
    private OrderAttr order;

    /**
     * The v attribute of the latest o element; at that o's end tag it is paired with the o's text
     * in a KeyValuePair added to the enclosing s element's option list.
     */
    private String itemValue = null;

    /**
     * Taken from the i and s attributes of an i element; imageid is the key under which
     * addEtionImages stores that element's image values, and it is cleared at the i end tag.
     */
    private String imageid;
    private String imageUrl;

    /**
     * The list created for the latest plain div, registered in divMap under that div's i
     * attribute.
     */
    private List<View> divs = null;
    /**
     * Template from the latest lsitem element; lsi and cell elements append their parsed
     * attributes to its sub-attribute list, so they must follow an lsitem; cleared at a tmp end
     * tag.
     */
    private ListTempAttrs listTempAttrs;
    /**
     * True while inside a div that opens a fold-list or grid-list item; addPanel then marks the
     * new top-level panel as monopolize, and the div end tag clears both the flag and the open
     * panel.
     */
    private boolean isParseFoldItem;
    private boolean isParseListGridItem;
    /**
     * True between a legend start and end tag; p elements seen meanwhile become parameters of the
     * calendar presenter's legend.
     */
    private boolean isStartLegend;

    /**
     * Element names whose end tags pop parentUUID. For a name absent here, a UUID pushed by
     * addPresenterToTree stays on the stack after the element ends, so later presenters are
     * attached beneath it; contains works the same despite the repeated entry.
     */
    List<String> tags = Arrays.asList("gc", "e", "cld", "s", "i", "r", "c", "bt", "fr", "fo", "hr", "g", "t", "cg", "http", "cmt", "rc", "cs", "od", "w", "l", "lk", "mb", "fl", "cp", "ce", "n", "ns",
            "am", "date", "stat", "tb", "sls", "cld", "kpi", "chart", "panel", "d", "f", "stt");

    /**
     * Pushes a Decode record for the element, then dispatches on its local name through one
     * if-else chain where the first matching branch wins, then records the form's first exclusive
     * presenter. Any exception thrown by a handler is printed and swallowed, so a malformed
     * element is skipped and parsing goes on with the next event.
     */
    @SuppressLint("UseSparseArrays")
    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        try {
            // Emptying the buffer here keeps text from an enclosing element out of the value seen
            // by this element's end tag.
            sb.delete(0, sb.length());

            // The record carries the local name and i attribute and stays on the decode stack
            // until endElement removes it, so while a child is being handled the element at size
            // minus 2 is its parent.
            RtxBean.Decode decode = rtxBean.new Decode();
            decode.localName = localName;
            decode.id = attributes.getValue("i");

            rtxBean.getDecodeSteps().addElement(decode);
            // Snapshots of the combined exclusive count and the presenter count before dispatch;
            // comparing them afterwards shows whether this element both raised the count and added
            // a presenter.
            int monopolized = rtx.firstmonopolize + rtxBean.getFirstmonopolize(), presenters = rtxBean.getRtxPresenters().size();

            /* if need parse data... jump other parse */
            if (data_attribute != null) {

                // The first three branches override all tag handling: inside an m or i element
                // attributes are only collected, and when the context is an RtxFragmentActivity
                // that is both interrupted and in onload, no element builds anything.
                parseDataAttrubute(attributes);
            }
            /** need parse image .. jump other parse */
            else if (image_attribute != null) {

                parseImageAttribute(attributes);
            }
            /** if onload getUi ...no necessary deal */
            else if (getContext() instanceof RtxFragmentActivity && ((RtxFragmentActivity) getContext()).isInterrupt && ((RtxFragmentActivity) getContext()).isOnload) {
            }
            // bluetooth args
            else if (localName.equalsIgnoreCase("bluetooth") || isStartbluetoothSAX) {
                if (localName.equalsIgnoreCase("bluetooth")) {
                    addBluetoothView(localName, attributes);
                    // Setting the flag keeps the b1 and p children in this branch until the
                    // bluetooth end tag clears it.
                    isStartbluetoothSAX = true;
                } else if (localName.equalsIgnoreCase("b1")) {
                    addBluetoothView(localName, attributes);

                } else if (localName.equalsIgnoreCase("p")) {
                    addBluetoothView(localName, attributes);
                }

            }
            else if (localName.equalsIgnoreCase("gc") || isStartChartButtonSAX) {
                if (localName.equalsIgnoreCase("gc")) {
                    // gc标签头
                    addRtxChartButton(attributes);
                    // From here until the gc end tag, dg, g and p children are taken by this
                    // branch even when their names match other tags.
                    isStartChartButtonSAX = true;
                } else if (localName.equalsIgnoreCase("dg") || isStartChartButton_gd_SAX) {
                    // A dg opens a group; g elements seen until its end tag are attached to that
                    // group.
                    if (localName.equalsIgnoreCase("dg")) {
                        addRtxChartButtonItem_dg(attributes);
                        isStartChartButton_gd_SAX = true;
                    } else if (localName.equalsIgnoreCase("g")) {
                        // true appends the item to the g_V list of the most recent dg instead of
                        // the gc's own chart_g list.
                        addRtxChartButtonItem_g(attributes, true);
                    }
                } else if (localName.equalsIgnoreCase("g")) {
                    // A g directly under gc is added to chart_g, and its gi is also appended to
                    // g_index.
                    addRtxChartButtonItem_g(attributes, false);
                } else if (localName.equalsIgnoreCase("p")) {
                    addRtxChartButtonItem_p(attributes);
                }

            } else if (rtxBean.getMultiLinkPresenter() != null && !rtxBean.getMultiLinkPresenter().isNs() && rtxBean.getMultiLinkPresenter().getLinks_attribute() != null && !rtxBean.getMultiLinkPresenter().isN_end()) {
                // While a non-ns multi-link presenter has a links_attribute list and its n element
                // has not ended, every element reaching here is parsed as a link attribute; a tr
                // also records its depth number, as described at links_type.
                if (localName.equalsIgnoreCase("tr")) {
                    links_type++;
                    rtxBean.getMultiLinkPresenter().parseLinkAttrubute(attributes);
                    rtxBean.getMultiLinkPresenter().getLinks_attribute().add(links_type + "");
                } else {
                    rtxBean.getMultiLinkPresenter().parseLinkAttrubute(attributes);
                }
            } else if (localName.equalsIgnoreCase("f")) {
                // f carries the form-level attributes; they are applied before addRoot so that
                // form id, title and events are set before any control is built.
                setAttribute(attributes);
                // Pushes the root vertex onto parentUUID, so presenters that follow inside the
                // form are attached beneath it; the f end tag pops it again because f is listed in
                // tags.
                addRoot();
            } else if (localName.equalsIgnoreCase("e")) {
                addTextField(attributes);
            } else if (localName.equalsIgnoreCase("cld")) {
                addCalendar(attributes);
            } else if (localName.equalsIgnoreCase("s")) {
                // The option list starts empty on the s element's own Decode; each o end tag
                // appends to it, and the s end tag hands it to the spinner through addOption.
                decode.item = new Vector<Object>();
                addSpinner(attributes);
            } else if (localName.equalsIgnoreCase("o")) {
                // Only the v attribute is kept; the option's label is the o element's text, read
                // at its end tag.
                int length = attributes.getLength();
                for (int i = 0; i < length; i++) {
                    String aName = attributes.getLocalName(i);
                    if ("v".equalsIgnoreCase(aName)) {
                        itemValue = attributes.getValue(aName);
                        break;
                    }
                }

            } else if (localName.equalsIgnoreCase("i")) {
                addImage(attributes);
                // Switching image collection on after creating the presenter routes the i's own
                // attributes and those of every nested element into image_attribute until the i
                // end tag.
                image_attribute = new Vector<String>();
                parseImageAttribute(attributes);
                int length = attributes.getLength();
                for (int i = 0; i < length; i++) {
                    String ecname = attributes.getLocalName(i);
                    if ("i".equals(ecname)) {
                        imageid = attributes.getValue(ecname);
                    } else if ("s".equals(ecname)) {
                        imageUrl = attributes.getValue(ecname);
                    }
                }
            } else if (localName.equalsIgnoreCase("r")) {
                // The group id is the i of the enclosing element: with a decode stack of f, g
                // (i="5") and r, the element at size minus 2 is the g, so the radio button joins
                // group "5".
                addRadioButton(((RtxBean.Decode) rtxBean.getDecodeSteps().elementAt(rtxBean.getDecodeSteps().size() - 2)).id, attributes);
            } else if (localName.equalsIgnoreCase("c")) {
                // Same lookup as for r: the check box takes the i attribute of its enclosing
                // element as its group id.
                addCheckBox(((RtxBean.Decode) rtxBean.getDecodeSteps().elementAt(rtxBean.getDecodeSteps().size() - 2)).id, attributes);
            } else if (localName.equalsIgnoreCase("bt") || localName.equalsIgnoreCase("fr") || localName.equalsIgnoreCase("fo") || localName.equalsIgnoreCase("hr")) {
            } else if (localName.equalsIgnoreCase("g")) {
                addRadioGroup(attributes);

            } else if (localName.equalsIgnoreCase("t")) {
                addTextArea(attributes);

            } else if (localName.equalsIgnoreCase("cg")) {
                addLocation(attributes);
            } else if (localName.equalsIgnoreCase("http")) {
                addWebViewer(attributes);
            } else if (localName.equalsIgnoreCase("url") || localName.equalsIgnoreCase("html")) {
            } else if (localName.equalsIgnoreCase("params")) {
                addWebViewParams(attributes);
            } else if (localName.equalsIgnoreCase("cmt")) {
                addComment(attributes);

            } else if (localName.equalsIgnoreCase("w")) {
                addLabel(attributes, 0, null);
            } else if (localName.equalsIgnoreCase("l")) {
                addLabel(attributes, 0, null);
            } else if (localName.equalsIgnoreCase("lk")) {
                addLinkLabel(attributes);
            } else if (localName.equalsIgnoreCase("ls")) {
                // Only the sm attribute is read here; the chosen list presenter reads the rest of
                // the attributes itself.
                int length = attributes.getLength();
                String sm = null;
                for (int i = 0; i < length; i++) {
                    String ecname = attributes.getLocalName(i);
                    if ("sm".equals(ecname)) {
                        sm = attributes.getValue(ecname);
                        break;
                    }
                }
                // sm equal to "2" builds a tree grid list; any other value, or no sm at all,
                // builds a normal list.
                if (StringUtil.isEquals(sm, "2")) {
                    addDataListTreeGrid(attributes);
                } else {
                    addNormalList(attributes);
                }
            } else if (localName.equalsIgnoreCase("attendance")) {
                addCheckWorkView(attributes);
            } else if (localName.equalsIgnoreCase("map") || isStartMapSAX) {
                if (localName.equalsIgnoreCase("map")) {
                    // The flag keeps annotation, annoitem, popcell, annolegend and p children in
                    // this branch until the map end tag.
                    isStartMapSAX = true;
                    addMapPresenter(attributes);
                } else if (localName.equalsIgnoreCase("annotation")) {
                    // Each map child is dropped when no map presenter exists; otherwise it extends
                    // the nesting annotation, annoitem, popcell, or annolegend then p, always on
                    // the most recently added item of each level.
                    if (rtxBean.getMapTrackPresenter() == null) {
                    } else {
                        rtxBean.getMapTrackPresenter().getMapTrackAttributes().addAnnotation(attributes);
                    }
                } else if (localName.equalsIgnoreCase("annoitem")) {
                    if (rtxBean.getMapTrackPresenter() == null) {
                    } else {
                        rtxBean.getMapTrackPresenter().getMapTrackAttributes().getAnnotation().addAnnoitem(attributes);
                    }
                } else if (localName.equalsIgnoreCase("popcell")) {
                    if (rtxBean.getMapTrackPresenter() == null) {
                    } else {
                        rtxBean.getMapTrackPresenter().getMapTrackAttributes().getAnnotation().getAnnoitem().addPopCell(attributes);
                    }
                } else if (localName.equalsIgnoreCase("annolegend")) {
                    if (rtxBean.getMapTrackPresenter() == null) {
                    } else {
                        rtxBean.getMapTrackPresenter().getMapTrackAttributes().addAnnoLegend(attributes);
                    }
                } else if (localName.equalsIgnoreCase("p")) {
                    if (rtxBean.getMapTrackPresenter() == null) {
                    } else {
                        rtxBean.getMapTrackPresenter().getMapTrackAttributes().getAnnoLegend().addpLegendList(attributes);
                    }
                }
            } else if (localName.equalsIgnoreCase("mb")) {
                addButton(attributes);
            }
            // 解析stt的子标签
            else if (localName.equalsIgnoreCase("stt")) {
                addSubTotalPresenter(attributes);
            } else if (localName.equalsIgnoreCase("fl")) {
                addFoldList(attributes);
            } else if (localName.equalsIgnoreCase("stateTransitionlist")) {
                addStateTransitionList(attributes);
            } else if (localName.equalsIgnoreCase("transitionbtn")) {
                addStateTransitionBtn(attributes);
            } else if (localName.equalsIgnoreCase("transitionstate")) {
                addStateTransitionState(attributes);
            } else if (localName.equalsIgnoreCase("cp")) {
                // A cp directly inside an lk creates nothing; elsewhere it builds a camera image
                // presenter that is also stored in the bean for later OCR p elements.
                RtxBean.Decode code = (RtxBean.Decode) rtxBean.getDecodeSteps().elementAt(rtxBean.getDecodeSteps().size() - 2);
                if (code.localName.equalsIgnoreCase("lk")) {
                } else if (localName.equalsIgnoreCase("p")) {
                } else {
                    addCPImage(attributes);
                }
            } else if (localName.equalsIgnoreCase("cpr")) {
                // Like cp, a cpr directly inside an lk is ignored; elsewhere it builds the AI
                // photo presenter whose hp and item children are parsed later.
                RtxBean.Decode code = (RtxBean.Decode) rtxBean.getDecodeSteps().elementAt(rtxBean.getDecodeSteps().size() - 2);
                if (code.localName.equalsIgnoreCase("lk")) {
                } else {
                    addCpAIphoto(attributes);
                }
            } else if (localName.equalsIgnoreCase("ce")) {

                addQrcode(attributes);

            } else if (localName.equalsIgnoreCase("co")) {

            }

            else if (localName.equalsIgnoreCase("n")) {
                addTreeList(attributes);
            }

            else if (localName.equalsIgnoreCase("ns")) {

                addFilterNineGrid(attributes);
            } else if ("am".equalsIgnoreCase(localName)) {
                addDownloadView(attributes);
            } else if ("date".equalsIgnoreCase(localName)) {
                addDateView(attributes);
            }
            else if ("stat".equalsIgnoreCase(localName)) {
                addStatView(attributes);
            }
            // 表格标签
            else if ("tb".equalsIgnoreCase(localName)) {
                // The sheet presenter created here receives the following pc, dc and st elements
                // until the tb end tag marks it parse-ended.
                addTableView(attributes);
            } else if ("pc".equalsIgnoreCase(localName)) {
                if (rtxBean.getmSheetPresenter() != null) {
                    addPc2(attributes);
                }
            } else if ("dc".equalsIgnoreCase(localName)) {
                if (rtxBean.getmSheetPresenter() != null) {
                    // A dc can serve both a sheet and an order: it is added to the sheet when one
                    // exists and to the open order as well, each method checking that its owner is
                    // not parse-ended.
                    addDc2(attributes);
                }
                if (order != null) {
                    addOrderDc(attributes);
                }
            } else if ("st".equalsIgnoreCase(localName)) {
                if (rtxBean.getmSheetPresenter() != null) {
                    addSt2(attributes);
                }

            } else if ("sls".equalsIgnoreCase(localName)) {
                addStoreListPresenter(attributes);
            } else if ("orderm".equalsIgnoreCase(localName)) {
                addOrderMListPresenter(attributes);
            } else if ("glance".equalsIgnoreCase(localName)) {
                // glance, detail, edit and spinner elements belong to the latest orderm presenter
                // and are ignored once its orderm end tag has marked it parse-ended.
                OrderMPresenter presenter = rtxBean.getOrderMPresenter();
                if (presenter != null && !presenter.isParseEnd()) {
                    presenter.addGlance(attributes);
                }
            } else if ("detail".equalsIgnoreCase(localName)) {
                OrderMPresenter presenter = rtxBean.getOrderMPresenter();
                if (presenter != null && !presenter.isParseEnd()) {
                    presenter.addDetail(attributes);
                }
            } else if ("edit".equalsIgnoreCase(localName)) {
                OrderMPresenter presenter = rtxBean.getOrderMPresenter();
                if (presenter != null && !presenter.isParseEnd()) {
                    presenter.addEdit(attributes);
                }
            } else if ("spinner".equalsIgnoreCase(localName)) { // orderm中的spinner
                OrderMPresenter presenter = rtxBean.getOrderMPresenter();
                if (presenter != null && !presenter.isParseEnd()) {
                    presenter.addSpinner(attributes);
                }
            } else if ("action".equalsIgnoreCase(localName)) {// storelist中状态列表的action
                // action and state elements are taken by the store list presenter only while it
                // exists and its sls end tag has not yet been seen.
                if (rtxBean.getmStoreListPresenter() != null && !rtxBean.getmStoreListPresenter().isParseEnd()) {
                    rtxBean.getmStoreListPresenter().addAction(attributes);
                }
            } else if ("state".equalsIgnoreCase(localName)) {
                if (rtxBean.getmStoreListPresenter() != null && !rtxBean.getmStoreListPresenter().isParseEnd()) {
                    rtxBean.getmStoreListPresenter().addState(attributes);
                }
            }
            // 动态表达式
            else if ("le".equalsIgnoreCase(localName)) {
                addExpression(attributes);
            }
            // 邮件附件
            else if ("em".equalsIgnoreCase(localName)) {
                addEmailAffix(attributes);
            } else if ("cld".equalsIgnoreCase(localName)) {
                addCalendarView(attributes);
            } else if ("div".equalsIgnoreCase(localName)) {
                // Inside a fold list or grid list a div opens a panel for the list item; otherwise
                // it registers a fresh view list in divMap.
                if (rtxBean.getFoldListPresenter() != null) {
                    isParseFoldItem = true;
                    this.addPanel(attributes);
                } else if (rtxBean.getGridListPresenter() != null) {
                    isParseListGridItem = true;
                    this.addPanel(attributes);
                } else {
                    // A non-numeric i makes parseInt throw after paseDiv is set and divs is
                    // created; the outer catch prints it, and divs is then not registered in
                    // divMap.
                    paseDiv = true;
                    if (divMap == null) {
                        divMap = new HashMap<Integer, List<View>>();
                    }
                    divs = new ArrayList<View>();
                    int length = attributes.getLength();
                    for (int i = 0; i < length; i++) {
                        String alocalName = attributes.getLocalName(i);
                        String value = attributes.getValue(alocalName);
                        if (alocalName.equalsIgnoreCase("i")) {
                            Integer integer = Integer.parseInt(value);
                            divMap.put(integer, divs);
                        }
                    }
                }
            } else if ("panel".equalsIgnoreCase(localName)) {
                // addPanel opens or nests the panel that later controls are routed into; the
                // PanelPresenter registered in the tree is a separate object built from the same
                // attributes.
                addPanel(attributes);
                PanelPresenter pre = new PanelPresenter(rtx, attributes);
                addPresenterToTree(pre);
            }
            // kpi标签
            else if ("kpi".equalsIgnoreCase(localName)) {
                addKpi(attributes);
            } else if (localName.equalsIgnoreCase("step")) {
                // Adds the step's attributes to the current item menu, so a step must come after
                // the item that owns it.
                addStep(attributes, localName);
            } else if (localName.equalsIgnoreCase("item")) {
                // Ownership of an item is decided in this order: an unfinished store list,
                // subtotal statistics, subtotal detail, AI photo items, then a menu item outside a
                // tab or a tab item inside one; the first owner still parsing takes it.
                if (rtxBean.getmStoreListPresenter() != null && !rtxBean.getmStoreListPresenter().isParseEnd()) { // 解析StoreList里的状态列表中的item节点
                    rtxBean.getmStoreListPresenter().addItemDescription(attributes);
                } else if (rtxBean.getSubTotalPresenter() != null && !rtxBean.getSubTotalPresenter().isParseEnd() && !rtxBean.getSubTotalPresenter().isStatsParseEnd()) {
                    rtxBean.getSubTotalPresenter().addStatsItemDescription(attributes);
                } else if (rtxBean.getSubTotalPresenter() != null && !rtxBean.getSubTotalPresenter().isParseEnd() && !rtxBean.getSubTotalPresenter().isDetailParseEnd()) {
                    rtxBean.getSubTotalPresenter().addDetailItemDescription(attributes);
                } else if (rtxBean.getCpAIPhotoPresenter() != null && !rtxBean.getCpAIPhotoPresenter().isParseItemsEnd()) {
                    rtxBean.getCpAIPhotoPresenter().parseItems(attributes);
                } else if (!isStartTab) {
                    addItem(attributes, localName);
                } else if (isStartTab) {
                    parseFragmentTabItem(attributes);
                }
            } else if (localName.equalsIgnoreCase("menu")) {
                createMenu(attributes);
            }
            // OCR解析
            else if (localName.equalsIgnoreCase("p")) {
                // An OCR pair goes to the camera image presenter until its ocr end tag; the same p
                // can also become a legend parameter, since the two checks are independent.
                if (rtxBean.getCpimagePresenter() != null && !rtxBean.getCpimagePresenter().isOcrParseEnd()) {
                    rtxBean.getCpimagePresenter().addOcrItemKeyValue(attributes);
                }
                // legend中的p
                if (isStartLegend) {
                    // Adds to the legend of the most recent calendar presenter.
                    addLegendParam(attributes);
                }
            } else if (localName.equalsIgnoreCase("hp")) {
                if (rtxBean.getCpAIPhotoPresenter() != null && !rtxBean.getCpAIPhotoPresenter().isParseHpsEnd()) {
                    rtxBean.getCpAIPhotoPresenter().parseHps(attributes);
                }

            } else if (localName.equalsIgnoreCase("item")) {

                if (rtxBean.getCpAIPhotoPresenter() != null && !rtxBean.getCpAIPhotoPresenter().isParseItemsEnd()) {
                    rtxBean.getCpAIPhotoPresenter().parseItems(attributes);
                }

            } else if (localName.equalsIgnoreCase("view")) {

                // A view record is appended to the bean's view list; later cds elements attach to
                // the last one, and its end tag adds a data map row for it.
                setViewAttribute(attributes, localName);
            } else if (localName.equalsIgnoreCase("cds")) {

                setCdsAttribute(attributes, localName);

            } else if (localName.equalsIgnoreCase("m")) {

                // The m element's own attributes become the first pairs, which is why
                // addDataSource can read its c value from position 3.
                data_attribute = new Vector<String>();
                parseDataAttrubute(attributes);
            } else if (localName.equalsIgnoreCase("tmp")) {

            } else if (localName.equalsIgnoreCase("lsitem") || localName.equalsIgnoreCase("lsi") || localName.equalsIgnoreCase("cell")) {
                if (localName.equalsIgnoreCase("lsitem")) {
                    // lsitem starts a list template and lsi or cell elements append to it; they
                    // rely on an earlier lsitem, or listTempAttrs is null.
                    parseListTemp(attributes);
                } else if (localName.equalsIgnoreCase("lsi")) {
                    parseListTempItem(attributes);
                } else if (localName.equalsIgnoreCase("cell")) {
                    parseListTempCell(attributes);
                }
            } else if ("d".equalsIgnoreCase(localName)) {
                addRecordButton(attributes);
            } else if (localName.equalsIgnoreCase("tab")) {
                // The flag must be set before the tab's item children arrive, so they become tab
                // parameters rather than menu items.
                isStartTab = true;
                parseFragmentTab(attributes);
            } else if (localName.equalsIgnoreCase("h")) {
            } else if (localName.equalsIgnoreCase("rc")) {
                addRecordingView(attributes);
            } else if (localName.equalsIgnoreCase("sms")) {
                addSmsView(attributes);
            } else if (localName.equalsIgnoreCase("cs")) {
                addMultiSelectSpinner(attributes);
            }
            // Order.
            else if (localName.equalsIgnoreCase("od")) {
                // The order attributes are created before the presenter because OrderPresenter
                // receives them in its constructor; dc, summary and details elements then fill
                // them.
                order = new OrderAttr();
                addOrderPresenter();
                // 订单列表 ec="1" 是独占控件(和其他列表一样计数)，表单布局让它占满余下的高度
                if ("1".equals(attributes.getValue("ec"))) {
                    // Counting the order list like the other exclusive controls lets the check at
                    // the end of this method record it; when it is the first one, monopolizeFirst
                    // becomes 1.
                    rtxBean.setMonopolize(true);
                    rtxBean.setFirstmonopolize(rtxBean.getFirstmonopolize() + 1);
                    if (rtxBean.getFirstmonopolize() == 1) {
                        rtxBean.setMonopolizeFirst(1);
                    }
                }
            } else if (localName.equalsIgnoreCase("summary")) {
                parseOrderSummary(attributes);
            } else if (localName.equalsIgnoreCase("details")) {
                parseOrderDetail(attributes);
            }
            else if (localName.equalsIgnoreCase("chart")) {
                // The chart presenter stored here receives group and serie elements, and filters
                // that follow it, until the chart end tag marks its attributes parse-ended.
                addChartPressenter(attributes);
            } else if (localName.equalsIgnoreCase("group")) {
                parseGroup(attributes);
            } else if (localName.equalsIgnoreCase("serie")) {
                parseSerie(attributes);
            } else if (localName.equalsIgnoreCase("filter")) {
                // The filter is attached to the nearest preceding presenter that can own one;
                // condition elements then go to it until the filter end tag.
                addFilter(attributes);
            } else if (localName.equalsIgnoreCase("condition")) {
                addFilterCondition(attributes);
            } else if (localName.equalsIgnoreCase("sign")) {
                addSign(attributes);
            }
            // catalogue
            else if (localName.equalsIgnoreCase("catalogue")) {
                addCatalogue(attributes);

            } else if (localName.equalsIgnoreCase("function")) {
                addFunction(attributes);
            } else if (localName.equalsIgnoreCase("legend")) { // calendar legend
                // Set before the legend is built so that p children reaching startElement become
                // its parameters.
                isStartLegend = true;
                addLegend(attributes);
            }
            // add for newOrderm
            else if (localName.equalsIgnoreCase("newOrderm") || isStartNewOrderMMpSAX) {
                // Each child is attached to the most recent newOrderm presenter; orderEdit,
                // orderCs and orderP use the flags described at isStartProductDetailSAX to find
                // their target.
                if (localName.equalsIgnoreCase("newOrderm")) {
                    isStartNewOrderMMpSAX = true;
                    addOrderMMPresenter(attributes);
                } else if (localName.equalsIgnoreCase("orderItem")) {
                    if (rtxBean.getOrderMMPresenter() != null)
                        rtxBean.getOrderMMPresenter().getOrderMMAttributes().addOrderMMItem(attributes);
                } else if (localName.equalsIgnoreCase("productDetail")) {
                    if (rtxBean.getOrderMMPresenter() != null) {
                        isStartProductDetailSAX = true;
                        rtxBean.getOrderMMPresenter().getOrderMMAttributes().addProduct(attributes);
                    }
                } else if (localName.equalsIgnoreCase("giftDetail")) {
                    if (rtxBean.getOrderMMPresenter() != null) {
                        isStartGiftDetailSAX = true;
                        rtxBean.getOrderMMPresenter().getOrderMMAttributes().addGift(attributes);
                    }
                } else if (localName.equalsIgnoreCase("orderEdit")) {
                    if (rtxBean.getOrderMMPresenter() != null) {
                        // When both flags are set the same cell is added to both the product and
                        // gift objects.
                        if (isStartProductDetailSAX) {
                            rtxBean.getOrderMMPresenter().getOrderMMAttributes().getProduct().addEditItempCell(attributes);
                        }
                        if (isStartGiftDetailSAX) {
                            rtxBean.getOrderMMPresenter().getOrderMMAttributes().getGift().addEditItempCell(attributes);
                        }
                    }

                } else if (localName.equalsIgnoreCase("orderCs")) {
                    if (rtxBean.getOrderMMPresenter() != null) {
                        if (isStartProductDetailSAX) {
                            rtxBean.getOrderMMPresenter().getOrderMMAttributes().getProduct().addCSItempCell(attributes);
                        }
                        if (isStartGiftDetailSAX) {
                            rtxBean.getOrderMMPresenter().getOrderMMAttributes().getGift().addCSItempCell(attributes);
                        }
                    }

                } else if (localName.equalsIgnoreCase("sum")) {
                    if (rtxBean.getOrderMMPresenter() != null) {
                        isStartOrderSumSAX = true;
                        rtxBean.getOrderMMPresenter().getOrderMMAttributes().addOrderMMSum(attributes);
                    }
                } else if (localName.equalsIgnoreCase("check")) {
                    if (rtxBean.getOrderMMPresenter() != null) {
                        isStartOrderCheckSAX = true;
                        rtxBean.getOrderMMPresenter().getOrderMMAttributes().addOrderMMCheck(attributes);
                    }
                } else if (localName.equalsIgnoreCase("orderP")) {
                    if (rtxBean.getOrderMMPresenter() != null) {
                        if (isStartOrderCheckSAX) {
                            rtxBean.getOrderMMPresenter().getOrderMMAttributes().getCheck().addpCheckList(attributes);
                        }
                        if (isStartOrderSumSAX) {
                            rtxBean.getOrderMMPresenter().getOrderMMAttributes().getOrderMMSum().addpSumList(attributes);
                        }
                    }

                }
            }

            else if (localName.equalsIgnoreCase("period")) {
                addPeriod(attributes);
            } else if (localName.equalsIgnoreCase("extend")) {
                addCalendarExtend(attributes);
            }
            // 人员选择控件
            else if (localName.equals("pst")) {
                // pstitem and pstcell are only used while a person select presenter exists; cells
                // always attach to its last item.
                addPersonSelect(attributes);
            } else if (localName.equals("pstitem")) {
                if (rtxBean.getPersonSelectPresenter() != null)
                    addPersonSelectItem(attributes);
            } else if (localName.equals("pstcell")) {
                if (rtxBean.getPersonSelectPresenter() != null)
                    addPersonSelectItemCell(attributes);
            }
            // 本元素加入的控件是独占的(ec="1"，属性类加了独占计数)：记下最先的一个，表单布局(Rtx.getView)让它占满余下的高度
            if (rtx.monopolizePresenter == null && rtx.firstmonopolize + rtxBean.getFirstmonopolize() > monopolized && rtxBean.getRtxPresenters().size() > presenters) {
                // Records the first exclusive presenter: if the combined count went from 0 to 1
                // while this element added an order presenter, that presenter becomes
                // rtx.monopolizePresenter and later exclusive elements leave it unchanged.
                rtx.monopolizePresenter = rtxBean.getRtxPresenters().lastElement();
            }
        } catch (Exception e) {
            // Swallowing here means a failing element, such as one with a non-numeric id, adds
            // nothing more but does not stop the document.
            e.printStackTrace();
        }
    }

    private void addPersonSelect(Attributes attributes) {
        // Stored in the bean so that pstitem and pstcell elements can find it, then placed at top
        // level regardless of any open panel.
        rtxBean.setPersonSelectPresenter(new PersonSelectPresenter(rtx, attributes));
        rtxBean.getRtxPresenters().add(rtxBean.getPersonSelectPresenter());
        addPresenterToTree(rtxBean.getPersonSelectPresenter());
    }

    private void addPersonSelectItemCell(Attributes attributes) {
        // The cell goes to the last item in the person select's item list; a pstcell before any
        // pstitem makes get throw, which startElement catches.
        if (rtxBean.getPersonSelectPresenter() != null && !rtxBean.getPersonSelectPresenter().isParseEnd()) {
            PstCellAttributes cell = new PstCellAttributes();
            cell.addAttributes(attributes);

            List<PstItemAttributes> pstItem = rtxBean.getPersonSelectPresenter().getAttributes().getPsitem();
            pstItem.get(pstItem.size() - 1).getCell().add(cell);

        }
    }

    private void addPersonSelectItem(Attributes attributes) {
        // Items are only accepted until the pst end tag marks the presenter parse-ended.
        if (rtxBean.getPersonSelectPresenter() != null && !rtxBean.getPersonSelectPresenter().isParseEnd()) {

            PstItemAttributes item = new PstItemAttributes();
            item.addAttributes(attributes);

            rtxBean.getPersonSelectPresenter().getAttributes().getPsitem().add(item);
        }
    }

    /**
     * Builds the gc chart button from its attributes, counts it as exclusive when ec is "1", hides
     * it whenever any exclusive control has been counted, then adds it to the open panel's layout
     * or the form layout.
     */
    private void addRtxChartButton(Attributes attributes) {
        rtxBean.setChartButton(new RtxChartButton(rtx));
        int length = attributes.getLength();
        for (int i = 0; i < length; i++) {
            String localName = attributes.getLocalName(i);
            String value = attributes.getValue(localName);
            if (localName.equalsIgnoreCase("i")) {
                // A non-numeric i throws here; startElement catches it, so the button is created
                // in the bean but never added to a layout.
                rtxBean.getChartButton().setId(Integer.parseInt(value));
                rtxBean.getChartButton().chart_gc.id = value;
            } else if (localName.equalsIgnoreCase("c")) {
                rtxBean.getChartButton().chart_gc.c = value;
                rtxBean.getChartButton().setText(value);
            } else if (localName.equalsIgnoreCase("k")) {
                rtxBean.getChartButton().chart_gc.k = value;
            } else if (localName.equalsIgnoreCase("ds")) {
                rtxBean.getChartButton().chart_gc.ds = value;
            } else if (localName.equalsIgnoreCase("ts")) {
                rtxBean.getChartButton().chart_gc.ts = value;
            } else if (localName.equalsIgnoreCase("ec")) {
                rtxBean.getChartButton().chart_gc.ec = value;
                // 独占
                if ("1".equals(value)) {
                    // A first exclusive gc sets monopolizeFirst to 5, in the same way od, n and
                    // the others set their own marker.
                    rtxBean.setFirstmonopolize(rtxBean.getFirstmonopolize() + 1);
                    rtxBean.setMonopolize(true);
                    if (rtxBean.getFirstmonopolize() == 1) {
                        rtxBean.setMonopolizeFirst(5);
                    }
                }
            } else if (localName.equalsIgnoreCase("sd")) {
                rtxBean.getChartButton().chart_gc.sd = value;
            } else if (localName.equalsIgnoreCase("x")) {
                // The x attribute is stored in the s field of chart_gc.
                rtxBean.getChartButton().chart_gc.s = value;

            } else if (localName.equalsIgnoreCase("l")) {

                rtxBean.getChartButton().chart_gc.l = value;
            }
        }
        // The count includes exclusive controls from earlier elements, so the button is hidden
        // with zero size even when this gc itself is not exclusive but an earlier list was.
        if (rtxBean.getFirstmonopolize() >= 1) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.height = 0;
            params.width = 0;
            rtxBean.getChartButton().setLayoutParams(params);
            rtxBean.getChartButton().setVisibility(View.INVISIBLE);

        }
        // The panel's view is cast to LinearLayout, so a panel view must be one for the button to
        // be placed there.
        if (panel != null) {

            ((LinearLayout) panel.getView()).addView(rtxBean.getChartButton());
        } else {
            addView(rtxBean.getChartButton());
        }

    }

    /**
     * Each dg becomes an item with its own g list; its gi also goes into g_index, so g_index holds
     * dg and direct g indices in document order.
     */
    private void addRtxChartButtonItem_dg(Attributes attributes) {
        Chart_gc.ChartItem_gd item_gd = (new Chart_gc()).new ChartItem_gd();

        int length = attributes.getLength();
        for (int i = 0; i < length; i++) {
            String localName = attributes.getLocalName(i);
            String value = attributes.getValue(localName);
            if (localName.equalsIgnoreCase("gi")) {
                item_gd.gi = value;

            } else if (localName.equalsIgnoreCase("c")) {
                item_gd.c = value;
            }

        }
        rtxBean.getChartButton().chart_gc.chart_gd.add(item_gd);
        rtxBean.getChartButton().chart_gc.g_index.add(item_gd.gi);
    }

    /**
     * Builds one g item from its gi, m, s, h and x attributes; its text is filled in later at the
     * g end tag.
     */
    private void addRtxChartButtonItem_g(Attributes attributes, boolean is_dg_Children) {
        Chart_gc.ChartItem_g item_g = (new Chart_gc()).new ChartItem_g();

        int length = attributes.getLength();
        for (int i = 0; i < length; i++) {
            String localName = attributes.getLocalName(i);
            String value = attributes.getValue(localName);
            if (localName.equalsIgnoreCase("gi")) {
                item_g.gi = value;

            } else if (localName.equalsIgnoreCase("m")) {
                item_g.m = value;

            }

            else if (localName.equalsIgnoreCase("s")) {
                item_g.s = value;
            } else if (localName.equalsIgnoreCase("h")) {
                item_g.h = value;
            } else if (localName.equalsIgnoreCase("x")) {
                item_g.x = value;
            }

        }
        if (is_dg_Children == true) {
            // Requires an earlier dg: the item goes into the g_V list of the last dg in chart_gd.
            rtxBean.getChartButton().chart_gc.chart_gd.get(rtxBean.getChartButton().chart_gc.chart_gd.size() - 1).g_V.add(item_g);

        } else {
            rtxBean.getChartButton().chart_gc.chart_g.add(item_g);
            rtxBean.getChartButton().chart_gc.g_index.add(item_g.gi);
        }
    }

    private void addRtxChartButtonItem_p(Attributes attributes) {

    }

    private void addPeriod(Attributes attributes) {
        // Period presenters are not registered in the presenter tree, so no UUID is pushed for
        // them.
        PeriodPresenter presenter = new PeriodPresenter(rtx, attributes);
        if (panel != null) {
            presenter.setPanel(true);
            addPanlPresnter(presenter);
        } else {
            rtxBean.getRtxPresenters().add(presenter);
        }
    }

    private void addCatalogue(Attributes attributes) {
        CataloguePresenter presenter = new CataloguePresenter(rtx, attributes);
        // Kept in the bean so that function children can attach to it until the catalogue end tag
        // sets its parse flag.
        rtxBean.setCataloguePresenter(presenter);
        if (panel != null) {
            presenter.setPanel(true);
            addPanlPresnter(presenter);
        } else {
            rtxBean.getRtxPresenters().add(presenter);
        }
        addPresenterToTree(presenter);
    }

    private void addFunction(Attributes attributes) {
        // Functions are added only while the catalogue exists and has not been closed.
        if (rtxBean.getCataloguePresenter() != null && !rtxBean.getCataloguePresenter().getParseFlag()) {

            FunctionAttributes functionAttributes = new FunctionAttributes();
            functionAttributes.addAttributes(rtx, attributes);
            rtxBean.getCataloguePresenter().getFunctionAttributesList().add(functionAttributes);
        }

    }

    // calendar extend
    private void addLegend(Attributes attributes) {
        // The legend replaces any earlier legend on the most recent calendar presenter; its p
        // children are added by addLegendParam.
        Legend legend = new Legend();
        LegendAttributes legendAttributes = new LegendAttributes();
        legendAttributes.addAttributes(rtx, attributes);
        legend.setAttributes(legendAttributes);
        rtxBean.getCalendarPresenter().setLegend(legend);
    }

    private void addLegendParam(Attributes attributes) {
        LegendParamAttributes pattributes = new LegendParamAttributes();
        pattributes.addAttributes(rtx, attributes);
        CalendarPresenter presenter = rtxBean.getCalendarPresenter();
        presenter.getLegend().getParamAttributesList().add(pattributes);
    }

    private void addCalendarExtend(Attributes attributes) {
        // The extend settings go to the most recent calendar presenter, replacing any earlier
        // ones.
        ExtendPresenter extendPresenter = new ExtendPresenter();
        CalendarExtendAttributes extendAttributes = new CalendarExtendAttributes();
        extendAttributes.addAttributes(rtx, attributes);
        extendPresenter.setAttributes(extendAttributes);
        rtxBean.getCalendarPresenter().setExtendPresenter(extendPresenter);

    }

    /**
     * SAX may split one text run into several calls; appending and re-reading the whole buffer
     * keeps value complete, so chunks "ab" then "cd" leave value "abcd".
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        sb.append(ch, start, length);
        value = sb.toString();
    }

    /**
     * Pops the element's Decode first, so the top of the decode stack is the parent again; then,
     * unless the activity is interrupted during onload, pops parentUUID for listed names, finishes
     * the element with its text, and clears value. Exceptions here are not caught and end the
     * parse.
     */
    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {

        // After this removal lastElement is the parent's Decode, which is how an o's option
        // reaches the enclosing s's list.
        RtxBean.Decode decode = (RtxBean.Decode) rtxBean.getDecodeSteps().remove(rtxBean.getDecodeSteps().size() - 1);
        if (!(getContext() instanceof RtxFragmentActivity) || !((RtxFragmentActivity) getContext()).isInterrupt || !((RtxFragmentActivity) getContext()).isOnload) {
            // The tree stack is popped before any closing logic, so presenters added while
            // finishing this element are attached to its parent.
            popUUID(localName);
            // Only the bluetooth end tag itself clears the flag; its b1 and p children close
            // without effect.
            if (localName.equalsIgnoreCase("bluetooth") || isStartbluetoothSAX) {

                if (localName.equalsIgnoreCase("bluetooth")) {
                    isStartbluetoothSAX = false;
                } else if (localName.equalsIgnoreCase("b1")) {

                } else if (localName.equalsIgnoreCase("p")) {

                }
            }

            else if (localName.equalsIgnoreCase("map") || isStartMapSAX) {
                if (localName.equalsIgnoreCase("map")) {
                    isStartMapSAX = false;
                }
            }
            else if (localName.equalsIgnoreCase("newOrderm") || isStartNewOrderMMpSAX) {
                if (localName.equalsIgnoreCase("newOrderm")) {
                    isStartNewOrderMMpSAX = false;
                } else if (localName.equalsIgnoreCase("productDetail")) {
                    isStartProductDetailSAX = false;
                } else if (localName.equalsIgnoreCase("giftDetail")) {
                    isStartGiftDetailSAX = false;
                } else if (localName.equalsIgnoreCase("check")) {
                    isStartOrderCheckSAX = false;
                } else if (localName.equalsIgnoreCase("sum")) {
                    isStartOrderSumSAX = false;
                } else if (localName.equalsIgnoreCase("filter")) {
                    baseFilterPresenter = null;
                    filterPresenter = null;
                } else if (localName.equalsIgnoreCase("condition")) {
                    if (baseFilterPresenter != null) {
                        List<ConditionAttributes> temp = baseFilterPresenter.getFilterConditions();
                        temp.get(temp.size() - 1).setText(value);
                    } else if (filterPresenter != null) {
                        List<ConditionAttributes> temp = filterPresenter.getFilterConditions();
                        temp.get(temp.size() - 1).setText(value);
                    }
                }
            } else if (localName.equalsIgnoreCase("gc") || isStartChartButtonSAX) {

                if (localName.equalsIgnoreCase("gc")) {

                    isStartChartButtonSAX = false;

                } else if (localName.equalsIgnoreCase("dg") || isStartChartButton_gd_SAX) {
                    if (localName.equalsIgnoreCase("dg")) {
                        isStartChartButton_gd_SAX = false;
                    } else if (localName.equalsIgnoreCase("g")) {
                        // The text of a g inside a dg becomes the value of the last g of the last
                        // dg.
                        Chart_gc.ChartItem_gd item_gd = rtxBean.getChartButton().chart_gc.chart_gd.elementAt(rtxBean.getChartButton().chart_gc.chart_gd.size() - 1);
                        item_gd.g_V.elementAt(item_gd.g_V.size() - 1).value = value;

                    }
                } else if (localName.equalsIgnoreCase("g")) {
                    // The size check skips the assignment when no direct g item has been recorded.
                    if (rtxBean.getChartButton().chart_gc.chart_g.size() >= 1)
                        rtxBean.getChartButton().chart_gc.chart_g.elementAt(rtxBean.getChartButton().chart_gc.chart_g.size() - 1).value = value;
                } else if (localName.equalsIgnoreCase("p")) {
                    if (rtxBean.getChartButton().chart_gc.chart_p.size() >= 1)
                        rtxBean.getChartButton().chart_gc.chart_p.elementAt(rtxBean.getChartButton().chart_gc.chart_p.size() - 1).value = value;
                }
            } else if (!localName.equalsIgnoreCase("e") && !localName.equalsIgnoreCase("f")) {

                // The collected options are handed to the spinner whose id equals the s element's
                // i; a missing or non-numeric i makes parseInt throw, which ends the parse. For an
                // o, its text is paired with itemValue and appended to the parent's option list.
                if (localName.equalsIgnoreCase("s")) {
                    addOption(Integer.parseInt(decode.id), decode.item);

                } else if (localName.equalsIgnoreCase("o")) {

                    ((RtxBean.Decode) rtxBean.getDecodeSteps().lastElement()).item.addElement(new KeyValuePair(itemValue, value));

                } else if ("pc".equalsIgnoreCase(localName)) {

                } else if ("dc".equalsIgnoreCase(localName)) {
                    // The text fills the latest dc only if that dc has no value yet and the list
                    // holds 1 to 32 entries; the third dc, for example, is at index 2 and its text
                    // is also added to the column description.
                    if (rtxBean.getmSheetPresenter() != null && !rtxBean.getmSheetPresenter().isParseEnd()) {

                        List<SheetAttributes.Dc> v = rtxBean.getmSheetPresenter().getDc();

                        int l = v.size();
                        if (l > 0 && l <= 32) {
                            SheetAttributes.Dc dc = v.get(l - 1);
                            if (dc.getValue() == null) {
                                v.get(l - 1).setValue(value);
                                rtxBean.getmSheetPresenter().addValueToColumnDescription(value);
                            }
                        }

                    }
                    // The same text is also stored on the latest order dc while the order is still
                    // parsing, with the same 32-entry limit as addOrderDc.
                    if (order != null && !order.isParseEnd()) {
                        List<OrderAttr.Dc> v = order.getDc();
                        int l = v.size();
                        if (l > 0 && l <= 32) {
                            OrderAttr.Dc dc = v.get(l - 1);
                            if (dc.getValue() == null) {
                                v.get(l - 1).setValue(value);
                            }
                        }
                    }

                } else if ("st".equalsIgnoreCase(localName)) {
                    // Like dc, the text fills the latest st only while it has no value and at most
                    // 32 st entries exist.
                    if (rtxBean.getmSheetPresenter() != null && !rtxBean.getmSheetPresenter().isParseEnd()) {

                        List<SheetAttributes.St> v = rtxBean.getmSheetPresenter().getSt();

                        int l = v.size();
                        if (l > 0 && l <= 32) {
                            SheetAttributes.St st = v.get(l - 1);
                            if (st.getValue() == null) {
                                v.get(l - 1).setValue(value);
                                rtxBean.getmSheetPresenter().addValueToColumnDescription(value);
                            }
                        }

                    }
                } else if ("tb".equalsIgnoreCase(localName)) {

                    // After this, pc, dc and st elements are ignored by the sheet until a new tb
                    // replaces the presenter.
                    if (rtxBean.getmSheetPresenter() != null && !rtxBean.getmSheetPresenter().isParseEnd()) {
                        rtxBean.getmSheetPresenter().setParseEnd(true);
                    }
                } else if ("pst".equalsIgnoreCase(localName)) {

                    if (rtxBean.getPersonSelectPresenter() != null && !rtxBean.getPersonSelectPresenter().isParseEnd()) {
                        rtxBean.getPersonSelectPresenter().setParseEnd(true);
                    }
                }

                else if ("action".equalsIgnoreCase(localName)) {
                    // The action's text is handed to the store list, which pairs it with the
                    // action added at the start tag.
                    if (rtxBean.getmStoreListPresenter() != null && !rtxBean.getmStoreListPresenter().isParseEnd()) {
                        rtxBean.getmStoreListPresenter().setActionValue(value);
                    }
                } else if ("sls".equalsIgnoreCase(localName)) {
                    if (rtxBean.getmStoreListPresenter() != null && !rtxBean.getmStoreListPresenter().isParseEnd()) {
                        rtxBean.getmStoreListPresenter().setParseEnd(true);
                    }
                } else if ("orderm".equalsIgnoreCase(localName)) {
                    OrderMPresenter presenter = rtxBean.getOrderMPresenter();
                    if (presenter != null && !presenter.isParseEnd()) {
                        presenter.setParseEnd(true);
                    }
                } else if (localName.equalsIgnoreCase("i")) {
                    // Stores the collected s values under imageid, then clears image collection so
                    // elements after the i are dispatched normally again.
                    addEtionImages();
                    imageid = null;
                    image_attribute = null;
                }
                /** 选框控件 */
                else if (localName.equalsIgnoreCase("r") || localName.equalsIgnoreCase("c") || localName.equalsIgnoreCase("bt") || localName.equalsIgnoreCase("fr") || localName.equalsIgnoreCase("fo") || localName.equalsIgnoreCase("hr")
                         || localName.equalsIgnoreCase("g") || localName.equalsIgnoreCase("t") || localName.equalsIgnoreCase("b")) {
                }
                /** 文字组件 */
                else if (localName.equalsIgnoreCase("w")) {
                    // At the end tag the label's text is applied to the label whose id equals the
                    // element's i; decode.id must be numeric.
                    addLabel(null, Integer.parseInt(decode.id), value);
                } else if (localName.equalsIgnoreCase("l")) {

                    addLabel(null, Integer.parseInt(decode.id), value);
                } else if (localName.equalsIgnoreCase("lk") || localName.equalsIgnoreCase("lt")) {
                }
                /** 网页模块 */
                else if (localName.equalsIgnoreCase("http")) {
                    // Clearing the current web view ends the window in which html and params
                    // elements are attached to it.
                    rtxBean.setNowWebviewPresenter(null);
                } else if (localName.equalsIgnoreCase("html")) {
                    // The html element's text becomes the page code of the current web view, which
                    // an http element must have set.
                    WebViewPresenter.HtmlLabel htmlLabel = new WebViewPresenter.HtmlLabel();
                    htmlLabel.setHtmlCode(value);
                    rtxBean.getNowWebviewPresenter().setHtmlLabel(htmlLabel);
                } else if (localName.equalsIgnoreCase("params")) {

                } else if (localName.equalsIgnoreCase("cp")) {
                } else if (localName.equalsIgnoreCase("cpr")) {
                } else if (localName.equalsIgnoreCase("ce")) {
                } else if (localName.equalsIgnoreCase("cp")) {
                } else if (localName.equalsIgnoreCase("co")) {
                }
                else if (localName.equalsIgnoreCase("n")) {

                    // Marks the n block as ended, so later elements are no longer parsed as link
                    // attributes by startElement.
                    if (rtxBean.getMultiLinkPresenter() != null && !rtxBean.getMultiLinkPresenter().isNs()) {

                        rtxBean.getMultiLinkPresenter().setN_end(true);
                    }
                } else if ("cld".equalsIgnoreCase(localName)) {
                } else if ("div".equalsIgnoreCase(localName)) {
                    // Ending a fold-list or grid-list div closes the whole open panel, including
                    // any nested child, and ends item parsing.
                    if (rtxBean.getFoldListPresenter() != null) {
                        panel = null;
                        isParseFoldItem = false;
                    } else if (rtxBean.getGridListPresenter() != null) {
                        panel = null;
                        isParseListGridItem = false;
                    } else {
                        paseDiv = false;
                    }
                } else if (localName.equalsIgnoreCase("step")) {

                } else if (localName.equalsIgnoreCase("item")) { // 解析StoreList里的状态列表中的item节点
                    // A store list item takes the element's text as its description; an AI photo
                    // item was already taken whole at its start tag.
                    if (rtxBean.getmStoreListPresenter() != null && !rtxBean.getmStoreListPresenter().isParseEnd()) {
                        rtxBean.getmStoreListPresenter().setItemDescriptionValue(value);
                    } else if (rtxBean.getCpAIPhotoPresenter() != null && !rtxBean.getCpAIPhotoPresenter().isParseItemsEnd()) {
                        // an item of the AI photo's recognition items, taken whole at its start tag
                    } else if ((rtxBean.getSubTotalPresenter() == null || rtxBean.getSubTotalPresenter().isParseEnd()) && !isStartTab) {
                        // Outside a tab, and when no subtotal is still parsing, the completed item
                        // menu, with its steps, is appended to the menu built by createMenu.
                        addItemMenuToMenu();
                    }
                } else if (localName.equalsIgnoreCase("menu")) {
                } else if (localName.equalsIgnoreCase("m")) {
                    // Turns the collected name, value pairs into a data source row, then ends
                    // collection so following elements are dispatched normally.
                    addDataSource(data_attribute);
                    data_attribute = null;
                } else if (localName.equals("tmp")) {
                    listTempAttrs = null;
                }
                else if (localName.equalsIgnoreCase("view")) {
                    // A view adds a data map row in the same slot order as addDataSource: its i
                    // and tb, then fixed op and io values, with the other slots null.
                    if (rtxBean.getDataMap() == null) {
                        rtxBean.setDataMap(new Vector<Object[]>());
                    }
                    RtxBean.DataSourceView view = (RtxBean.DataSourceView) rtxBean.getView_list().lastElement();
                    if (view != null) {
                        rtxBean.getDataMap().addElement(new Object[]{view.i, view.tb, null, null, "5", "o;o", null, null, null, null, null});
                    }
                } else if (localName.equals("tr")) {
                    links_type--;
                } else if (localName.equalsIgnoreCase("h")) {
                    helpMessage = value;
                } else if (localName.equalsIgnoreCase("le")) {
                    // The le text is stored twice, under the i key and under the k key, in two
                    // separate maps on rtx.
                    rtx.leMap.put(tempLeKey, value); // 静态值
                    rtx.keyLeMap.put(leKey, value); // 静态表达式
                }
                else if ("panel".equalsIgnoreCase(localName)) {
                    // Closing a panel first drops a nested child panel if one is open: with panel
                    // A holding child B, the first panel end clears B and the next closes A.
                    if (panel != null && panel.getChild() != null) {
                        panel.setChild(null);
                    } else {
                        this.panel = null;
                    }

                } else if (localName.equalsIgnoreCase("tab")) {
                    isStartTab = false;

                } else if (localName.equalsIgnoreCase("od")) {
                    // Marks the order parse-ended, so later dc, summary and details elements no
                    // longer change it.
                    if (order != null) {
                        order.setParseEnd(true);
                    }
                } else if (localName.equalsIgnoreCase("filter")) {
                    // Both filter targets are cleared, so condition elements after the filter are
                    // ignored until another filter begins.
                    baseFilterPresenter = null;
                    filterPresenter = null;
                } else if (localName.equalsIgnoreCase("condition")) {
                    // The condition's text is set on the last condition added at the matching
                    // start tag.
                    if (baseFilterPresenter != null) {
                        List<ConditionAttributes> temp = baseFilterPresenter.getFilterConditions();
                        temp.get(temp.size() - 1).setText(value);
                    } else if (filterPresenter != null) {
                        List<ConditionAttributes> temp = filterPresenter.getFilterConditions();
                        temp.get(temp.size() - 1).setText(value);
                    }
                } else if (localName.equalsIgnoreCase("fl")) {
                } else if (localName.equalsIgnoreCase("chart")) {
                    if (rtxBean.getmChartPresenter().getChartAttributes() != null) {
                        rtxBean.getmChartPresenter().getChartAttributes().setParseEnd(true);
                    }
                } else if (localName.equals("data")) {
                    // A data end tag expands radio groups with items built from the previous
                    // screen's data or their defaults.
                    addExItemsToRadioGroup();
                } else if (localName.equalsIgnoreCase("catalogue")) {
                    if (rtxBean.getCataloguePresenter() != null) {
                        rtxBean.getCataloguePresenter().setParseFlag(true);
                    }
                }
                else if (localName.equalsIgnoreCase("legend")) {
                    isStartLegend = false;
                } else if (localName.equalsIgnoreCase("p")) {
                    if (isStartLegend) {

                    }
                } else if (localName.equalsIgnoreCase("extend")) {

                }
                else if (localName.equals("stt")) {
                    // stt, sttstats and sttdetail end tags close the subtotal as a whole, its
                    // statistics part and its detail part, which stops item elements going to that
                    // part.
                    if (rtxBean.getSubTotalPresenter() != null && !rtxBean.getSubTotalPresenter().isParseEnd()) {
                        rtxBean.getSubTotalPresenter().setParseEnd(true);
                    }
                } else if (localName.equals("sttstats")) {
                    if (rtxBean.getSubTotalPresenter() != null && !rtxBean.getSubTotalPresenter().isStatsParseEnd()) {
                        rtxBean.getSubTotalPresenter().setStatsParseEnd(true);
                    }
                } else if (localName.equals("sttdetail")) {
                    if (rtxBean.getSubTotalPresenter() != null && !rtxBean.getSubTotalPresenter().isDetailParseEnd()) {
                        rtxBean.getSubTotalPresenter().setDetailParseEnd(true);
                    }
                } else if (localName.equals("ocr")) {
                    // After the ocr end tag, p elements no longer become OCR pairs on the camera
                    // image presenter.
                    if (rtxBean.getCpimagePresenter() != null && !rtxBean.getCpimagePresenter().isOcrParseEnd()) {
                        rtxBean.getCpimagePresenter().setOcrParseEnd(true);
                    }
                } else if (localName.equals("hps")) {
                    // hps and items end tags close the AI photo presenter's two child lists, after
                    // which hp and item elements no longer go to it.
                    if (rtxBean.getCpAIPhotoPresenter() != null && !rtxBean.getCpAIPhotoPresenter().isParseHpsEnd()) {
                        rtxBean.getCpAIPhotoPresenter().setParseHpsEnd(true);
                    }

                } else if (localName.equals("items")) {
                    if (rtxBean.getCpAIPhotoPresenter() != null && !rtxBean.getCpAIPhotoPresenter().isParseItemsEnd()) {
                        rtxBean.getCpAIPhotoPresenter().setParseItemsEnd(true);
                    }
                }

            }
            // Reset so the next end tag with no text sees null instead of this element's text.
            value = null;
        }
    }

    /**
     * Appends name then value for each attribute, so even positions hold names and odd positions
     * values, as addDataSource and addEtionImages expect.
     */
    private void parseDataAttrubute(Attributes attribute) {
        int h = attribute.getLength();
        for (int i = 0; i < h; i++) {
            String name = attribute.getLocalName(i);
            String value = attribute.getValue(name);
            data_attribute.add(name);
            data_attribute.add(value);
        }
    }

    private void parseListTemp(Attributes attributes) {
        // The template is also stored in the bean; it stays current for lsi and cell elements
        // until the tmp end tag clears the field.
        listTempAttrs = new ListTempAttrs();
        listTempAttrs.addAttributes(rtx, attributes);
        rtxBean.setListTempAttrs(listTempAttrs);
    }

    private void parseListTempItem(Attributes attributes) {
        ListTempItemAttrs listTempItemAttrs = new ListTempItemAttrs();
        listTempItemAttrs.addAttributes(rtx, attributes);
        listTempAttrs.getSubAttrs().add(listTempItemAttrs);
    }

    private void parseListTempCell(Attributes attributes) {
        ListTempCellAttrs listTempCellAttrs = new ListTempCellAttrs();
        listTempCellAttrs.addAttributes(rtx, attributes);
        listTempAttrs.getSubAttrs().add(listTempCellAttrs);
    }

    /**
     * Same pairing as parseDataAttrubute, into image_attribute, which must already be non-null.
     */
    private void parseImageAttribute(Attributes attribute) {
        int h = attribute.getLength();
        for (int i = 0; i < h; i++) {
            String name = attribute.getLocalName(i);
            String value = attribute.getValue(name);
            image_attribute.add(name);
            image_attribute.add(value);
        }
    }

    /** add a ui to linearLayout by document order */
    public void addView(View view) {
        // Detaches the view from its current parent, assumed to be a LinearLayout, before adding
        // it to the form's root layout, since a view can have only one parent; any failure is
        // printed and the view is left out.
        try {
            ViewParent vp = view.getParent();
            if (vp != null) {
                ((LinearLayout) vp).removeView(view);
            }

            rtxBean.getRtxLinearLayout().addView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void addBluetoothView(String name, Attributes attributes) {

    }

    /**
     * set form attribute and Notice this id is not identical with key.It`s used for the document
     */
    private void setAttribute(Attributes attributes) {

        // Applies the f element's attributes to the bean; a failing parse stops the remaining
        // attributes and, through startElement's catch, also skips addRoot.
        int length = attributes.getLength();
        for (int i = 0; i < length; i++) {
            String localName = attributes.getLocalName(i);
            String value = attributes.getValue(localName);
            if (localName.equalsIgnoreCase("i")) {
                // UUID.fromString throws on a malformed i; the form id then stays unset and later
                // attributes of f are not read.
                rtxBean.setFormID(UUID.fromString(value));
            } else if (localName.equalsIgnoreCase("t")) {
                rtxBean.setTitle(value);
            } else if (localName.equalsIgnoreCase("fo")) {
                // An empty fo or q leaves the bean's current setting; a non-empty value must be
                // numeric.
                if (!"".equals(value)) {
                    rtxBean.setFocusable(Integer.parseInt(value));
                }
            } else if (localName.equalsIgnoreCase("ip")) {
            } else if (localName.equalsIgnoreCase("ds")) {
                if (!value.equals("")) {
                    rtxBean.setDataID(value);
                }
            } else if (localName.equalsIgnoreCase("dsreview")) {

                // In read-only mode "1" a non-empty dsreview replaces the data id; because
                // attributes are read in order, whichever of ds and dsreview comes last wins.
                if (StringUtil.isNotBlank(rtxBean.getReadOnlyMode()) && "1".equals(rtxBean.getReadOnlyMode()) && !value.equals("")) {
                    rtxBean.setDataID(value);
                }

            } else if (localName.equalsIgnoreCase("q")) {
                if (!"".equals(value)) {
                    rtxBean.setFormMode(Integer.parseInt(value));
                }
            } else if (localName.equalsIgnoreCase("e")) {

            } else if (localName.equalsIgnoreCase("k")) {
                rtxBean.setFormkey(value);
            } else if (localName.equalsIgnoreCase("onback")) {
                // In read-only mode the back event is dropped; otherwise only the second piece of
                // the value split on ':' is kept, and a value without a colon sets nothing.
                if ("1".equals(rtxBean.getReadOnlyMode())) {
                    value = "";
                }
                if (value == null || "".equals(value) || !value.contains(":")) {
                    // Nothing
                } else {
                    rtxBean.setOnbackEvent(StringUtil.split(value, ':')[1]);
                }
            } else if ("onload".equalsIgnoreCase(localName)) {
                if (value == null || "".equals(value) || !value.contains(":")) {
                    // Nothing
                } else {
                    rtxBean.setOnLoadEvent(StringUtil.split(value, ':')[1]);
                }
            } else if (localName.equalsIgnoreCase("onreload")) {
                if (value == null || "".equals(value) || !value.contains(":")) {
                    // Nothing
                } else {
                    // Unlike onback and onload, the reload event keeps the whole value, colon
                    // prefix included.
                    rtxBean.setOnReloadEvent(value);
                }
            } else if (localName.equalsIgnoreCase("ps") && !"".equals(value)) {
                rtxBean.setLayoutPs(value);
            }
        }
    }

    private void addTextField(Attributes attributes) {

        // The pattern shared by most add methods: build the presenter, route it into the open
        // panel or the top-level list, then register it in the tree, which pushes its UUID as the
        // parent of later presenters.
        TextFieldPresenter att = new TextFieldPresenter(rtx, attributes);
        if (panel != null) {
            att.setPanel(true);
            addPanlPresnter(att);

        } else {
            rtxBean.getRtxPresenters().add(att);
        }
        addPresenterToTree(att);

    }

    /** for GridLayoutNine */
    private void addPanlPresnter(IPresenter presenter) {
        // When the open panel has a nested child, presenters go to the child's list; each list is
        // created on first use, so a panel's list is null until its first child arrives.
        if (panel.getChild() != null) {
            if (panel.getChild().getChildPresenters() == null) {
                Vector<IPresenter> childPresenters = new Vector<>();
                panel.getChild().setChildPresenters(childPresenters);
            }
            panel.getChild().getChildPresenters().add(presenter);
        } else {
            if (panel.getChildPresenters() == null) {
                Vector<IPresenter> childPresenters = new Vector<>();
                panel.setChildPresenters(childPresenters);
            }
            panel.getChildPresenters().add(presenter);
        }
    }

    /** add a calendar into layout */
    private void addCalendar(Attributes attributes) {
        // Calendars always go to top level, even inside a panel, and are kept in the bean for
        // legend and extend elements.
        rtxBean.setCalendarPresenter(new CalendarPresenter(rtx, attributes));
        rtxBean.getRtxPresenters().add(rtxBean.getCalendarPresenter());
        addPresenterToTree(rtxBean.getCalendarPresenter());
    }

    private void addSpinner(Attributes attributes) {

        SpinnerPresenter presenter = new SpinnerPresenter(rtx, attributes);

        if (panel != null) {
            presenter.setPanel(true);
            addPanlPresnter(presenter);
        } else {

            rtxBean.getRtxPresenters().add(presenter);
        }
        addPresenterToTree(presenter);

    }

    /** add a ui to linearLayout by document order */
    private void addImage(Attributes attributes) {

        EtionImagePresenter att = new EtionImagePresenter(rtx, attributes);

        if (panel != null) {
            att.setPanel(true);
            addPanlPresnter(att);
        } else {
            rtxBean.getRtxPresenters().add(att);
        }
        addPresenterToTree(att);

    }

    private void addRadioButton(String groupId, Attributes attributes) {

        // The group id comes from the enclosing element and lets the presenter be linked with its
        // radio group.
        RadioButtonPresenter presenter = new RadioButtonPresenter(rtx, attributes, groupId);
        if (debug)
            Log.d(TAG, "add RadioButton id : " + presenter.getId() + " group id is : " + groupId);

        if (panel != null) {
            presenter.setPanel(true);
            addPanlPresnter(presenter);
        } else {
            rtxBean.getRtxPresenters().add(presenter);
        }
        addPresenterToTree(presenter);
    }

    private void addCheckBox(String groupId, Attributes attributes) {

        CheckBoxPresenter presenter = new CheckBoxPresenter(rtx, attributes, groupId);
        if (debug)
            Log.d(TAG, "add RadioButton id : " + presenter.getId() + " group id is : " + groupId);

        if (panel != null) {

            presenter.setPanel(true);
            addPanlPresnter(presenter);

        } else {

            rtxBean.getRtxPresenters().add(presenter);
        }
        addPresenterToTree(presenter);
    }

    private void addRadioGroup(Attributes attributes) {

        RadioGroupPresenter presenter = new RadioGroupPresenter(rtx, attributes);

        if (panel != null) {

            presenter.setPanel(true);
            addPanlPresnter(presenter);

        } else {
            rtxBean.getRtxPresenters().add(presenter);
        }
        if (debug)
            Log.d(TAG, "startElement of group " + presenter.getId());
        addPresenterToTree(presenter);
    }

    private void addTextArea(Attributes attributes) {

        TextAreaPresenter presenter = new TextAreaPresenter(rtx, attributes);

        if (panel != null) {
            presenter.setPanel(true);
            addPanlPresnter(presenter);

        } else {
            rtxBean.getRtxPresenters().add(presenter);
        }
        addPresenterToTree(presenter);
    }

    private void addLocation(Attributes attributes) {

        LocationPresenter presenter = new LocationPresenter(rtx, attributes);

        if (panel != null) {
            presenter.setPanel(true);
            addPanlPresnter(presenter);

        } else {

            rtxBean.getRtxPresenters().add(presenter);
        }
        addPresenterToTree(presenter);
    }

    private void addWebViewer(Attributes attributes) {

        // Kept in the bean as the current web view until the http end tag, so params and html
        // elements can attach to it.
        rtxBean.setNowWebviewPresenter(new WebViewPresenter(rtx, attributes));

        if (panel != null) {

            rtxBean.getNowWebviewPresenter().setPanel(true);
            addPanlPresnter(rtxBean.getNowWebviewPresenter());
        } else {
            rtxBean.getRtxPresenters().add(rtxBean.getNowWebviewPresenter());
        }

        addPresenterToTree(rtxBean.getNowWebviewPresenter());

    }

    private void addWebViewParams(Attributes attributes) {

        WebParamsAttributes paramsLabel = new WebParamsAttributes();
        paramsLabel.addAttributes(rtx, attributes);
        // The params replace any earlier ones on the current web view.
        rtxBean.getNowWebviewPresenter().setParamsLabel(paramsLabel);
    }

    private void addComment(Attributes attributes) {

        CommentPresenter presenter = new CommentPresenter(rtx, attributes);
        Log.d(TAG, "workeventmessageid is: " + rtxBean.getWorkeventmessageid());
        // The comment presenter gets the work event message id only when the bean holds a
        // non-blank one.
        if (!StringUtil.isBlank(rtxBean.getWorkeventmessageid())) {

            presenter.setWorkEventMessageid(rtxBean.getWorkeventmessageid());
        }
        if (panel != null) {
            presenter.setPanel(true);
            addPanlPresnter(presenter);

        } else {

            rtxBean.getRtxPresenters().add(presenter);
        }
        addPresenterToTree(presenter);
    }

    private void addLabel(Attributes attributes, int id, String text) {

        // Called twice per label: from the start tag with attributes, to register a new presenter,
        // and from the end tag with null attributes and the text, to find the label by id and set
        // that text; the presenter built during the end-tag call is not stored.
        LabelPresenter presenter = new LabelPresenter(rtx, attributes);
        if (attributes != null) {
            if (panel != null) {
                presenter.setPanel(true);
                addPanlPresnter(presenter);

            } else {
                rtxBean.getRtxPresenters().add(presenter);
            }
        } else if (text != null) {
            // Rebuilds the flat presenter list first, so labels inside panels can also be found by
            // id.
            setAllPrsenters();
            // Replaces the placeholders one at a time, lt before gt on each pass, so "a#lt;b#gt;"
            // becomes "a<b>".
            while (text.contains("#lt;") || text.contains("#gt;")) {
                if (text.contains("#lt;")) {
                    int in = text.indexOf("#lt;");
                    text = text.substring(0, in) + "<" + text.substring(in + 4, text.length());
                } else if (text.contains("#gt;")) {
                    int in = text.indexOf("#gt;");
                    text = text.substring(0, in) + ">" + text.substring(in + 4, text.length());
                }
            }
            // The presenter with this id must be a LabelPresenter, or the cast throws out of
            // endElement.
            LabelPresenter tv = (LabelPresenter) getPresenterById(String.valueOf(id));
            if (tv != null) {
                tv.setText(text);
            }
        }
        // Only the start-tag call adds a tree node.
        if (attributes != null) {
            // Only the start-tag call pushes a UUID, matching the single pop at the end tag.
            addPresenterToTree(presenter);
        }

    }

    /**
     * Linear search of the flat list built by setAllPrsenters, returning the first presenter whose
     * non-blank id equals the argument; an empty list or blank id gives null, and the list only
     * reflects presenters present at its last rebuild.
     */
    public IPresenter getPresenterById(String id) {

        if (rtxBean.getAllPresenters().isEmpty() || StringUtil.isBlank(id)) {
            return null;
        }
        Iterator<IPresenter> iterator = rtxBean.getAllPresenters().iterator();

        while (iterator.hasNext()) {
            IPresenter presenter = iterator.next();
            if (StringUtil.isNotBlank(presenter.getId()) && presenter.getId().equals(id)) {
                return presenter;
            }
        }
        return null;
    }

    public void setAllPrsenters() {
        // Replaces the flat list with panel children first and top-level presenters after; for a
        // panel with a nested child, only the child's list is included, not the panel's own list.
        rtxBean.setAllPresenters(new Vector<IPresenter>());
        for (IPresenter presenter : rtxBean.getRtxPresenters()) {
            if (presenter instanceof PanelPresenter) {
                PanelPresenter pp = (PanelPresenter) presenter;
                if (pp.getChild() != null) {
                    pp = pp.getChild();
                    if (pp.getChildPresenters() != null) {
                        rtxBean.getAllPresenters().addAll(pp.getChildPresenters());
                    }
                } else if (pp.getChildPresenters() != null) {
                    rtxBean.getAllPresenters().addAll(pp.getChildPresenters());
                }

            }
        }
        rtxBean.getAllPresenters().addAll(rtxBean.getRtxPresenters());
    }

    private void addLinkLabel(Attributes attributes) {

        LinkLabelPresenter presenter = new LinkLabelPresenter(rtx, attributes);

        if (panel != null) {
            presenter.setPanel(true);
            addPanlPresnter(presenter);

        } else {
            rtxBean.getRtxPresenters().add(presenter);
        }
        addPresenterToTree(presenter);
    }

    public void addDataListTreeGrid(Attributes attributes) {
        // The list presenters added by this method and the next three are not registered in the
        // presenter tree.
        rtxBean.setGridListPresenter(new GridListPresenter(rtx, attributes));
        rtxBean.getRtxPresenters().add(rtxBean.getGridListPresenter());
    }

    public void addNormalList(Attributes attributes) {
        rtxBean.setNormalListPresenter(new NormalListPresenter(rtx, attributes));
        rtxBean.getRtxPresenters().add(rtxBean.getNormalListPresenter());
    }

    public void addCheckWorkView(Attributes attributes) {
        rtxBean.setCheckWorkPresenter(new CheckWorkPresenter(rtx, attributes));
        rtxBean.getRtxPresenters().add(rtxBean.getCheckWorkPresenter());
    }

    public void addMapPresenter(Attributes attributes) {
        rtxBean.setMapTrackPresenter(new MapTrackPresenter(rtx, attributes));
        rtxBean.getRtxPresenters().add(rtxBean.getMapTrackPresenter());
    }

    // for order mm
    public void addOrderMMPresenter(Attributes attributes) {
        rtxBean.setOrderMMPresenter(new OrderMMPresenter(rtx, attributes));
        rtxBean.getRtxPresenters().add(rtxBean.getOrderMMPresenter());
    }

    private void addButton(Attributes attributes) {
        EtionButtonPresenter att = new EtionButtonPresenter(rtx, attributes);
        // The latest button's position is kept in the bean; the shared button layout is created
        // only once, for the first button.
        rtxBean.setButtonPos(att.getPos());
        if (panel != null) {
            att.setPanel(true);
            addPanlPresnter(att);
        } else {
            rtxBean.getRtxPresenters().add(att);
        }
        /** creat buttonLayout only used by button */
        if (rtxBean.getButtonLayout() == null) {
            rtxBean.setButtonLayout(new LinearLayout(getContext()));
            rtxBean.getButtonLayout().setBackgroundResource(R.drawable.panel_background);
            rtxBean.getButtonLayout().setOrientation(LinearLayout.VERTICAL);
        }
        addPresenterToTree(att);
    }

    private void addSubTotalPresenter(Attributes attributes) {
        // Stored in the bean so item, sttstats and sttdetail elements can reach it while it is
        // parsing.
        rtxBean.setSubTotalPresenter(new SubTotalPresenter(rtx, attributes));
        rtxBean.getRtxPresenters().add(rtxBean.getSubTotalPresenter());
        addPresenterToTree(rtxBean.getSubTotalPresenter());
    }

    /**
     * analysis all of the ui node into a dictionary
     */
    public DictionaryObj[] generateKeyValues(boolean isNeedMonopolize) {
        // Converts the upload vector to an array; a null vector, produced when building it failed,
        // gives null.
        Vector<DictionaryObj> v = generateKeyValuesVector(isNeedMonopolize);

        if (debug) {
            Log.d(TAG, "uploading data: " + v.toString());
        }

        return v != null ? v.toArray(new DictionaryObj[v.size()]) : null;
    }

    /**
     * analysis all of the ui node into a dictionary
     */
    public Vector<DictionaryObj> generateKeyValuesVector(boolean isNeedMonopolize) {
        // Always includes the newKey entry when one is configured.
        return generateKeyValuesVector(true, isNeedMonopolize);
    }

    /**
     * @param isnewKey 是否需要添加newKey
     */
    public Vector<DictionaryObj> generateKeyValuesVector(boolean isnewKey, boolean isNeedMonopolize) {
        // Builds the list from panel children, when isNeedMonopolize is true, and from top-level
        // presenters, then adds user entries, a form key entry and the newKey entry. Any exception
        // makes the whole result null rather than partial.
        Vector<DictionaryObj> values = null;
        try {

            // Panel children are collected only when isNeedMonopolize is true; for a panel with a
            // nested child, the child's children are taken instead of the panel's.
            Vector<IPresenter> allPresenters = new Vector<>();
            for (IPresenter presenter : rtxBean.getRtxPresenters()) {
                if (presenter instanceof PanelPresenter) {
                    PanelPresenter pp = (PanelPresenter) presenter;
                    if (pp.getChild() != null) {
                        pp = pp.getChild();
                        if (pp.getChildPresenters() != null && isNeedMonopolize) {
                            allPresenters.addAll(pp.getChildPresenters());
                        }
                    } else if (pp.getChildPresenters() != null && isNeedMonopolize) {
                        allPresenters.addAll(pp.getChildPresenters());
                    }
                }
            }
            allPresenters.addAll(rtxBean.getRtxPresenters());
            values = new Vector<>();
            // The list starts with three entries under different item codes, all holding the
            // current account value.
            DictionaryObj usercode = new DictionaryObj();
            usercode.Itemcode = "usernumber";
            usercode.Itemname = "" + UserProxy.getEAccount();
            values.addElement(usercode);

            DictionaryObj usercode1 = new DictionaryObj();
            usercode1.Itemcode = "usercode";
            usercode1.Itemname = "" + UserProxy.getEAccount();
            values.addElement(usercode1);

            DictionaryObj usercode2 = new DictionaryObj();
            usercode2.Itemcode = "UserNumber";
            usercode2.Itemname = "" + UserProxy.getEAccount();
            values.addElement(usercode2);

            int i = 0;
            for (i = 0; i < allPresenters.size(); i++) {
                IPresenter presenter = allPresenters.get(i);
                // Presenters with a blank key contribute nothing, whatever their type.
                if (!StringUtil.isNotBlank(presenter.getKey())) {
                    continue;
                }
                if (presenter instanceof LocationPresenter) {

                    // A location adds its extra dictionary entry, when it has one, before its own
                    // key and value.
                    if (((LocationPresenter) presenter).getAkDictionaryobj() != null) {
                        values.addElement(((LocationPresenter) presenter).getAkDictionaryobj());
                    }
                    DictionaryObj keyvalue = new DictionaryObj();
                    keyvalue.Itemname = presenter.getValue() == null ? "" : presenter.getValue().toString();
                    keyvalue.Itemcode = presenter.getKey();
                    values.addElement(keyvalue);
                } else if (presenter instanceof CpimagePresenter) {
                    DictionaryObj keyvalue = new DictionaryObj();
                    CpimagePresenter cp = (CpimagePresenter) presenter;
                    keyvalue.Itemcode = cp.getKey();
                    // The image presenter fills the entry's value itself; the backup entry carries
                    // the file name whose form depends on whether this is a commit action.
                    cp.addCPImageValues(keyvalue);

                    DictionaryObj temp = new DictionaryObj();
                    temp.Itemcode = cp.getKey();
                    temp.Itemname = cp.getImageFileNameWithCommandID(rtxBean.isCommitAction());
                    keyvalue.backupfields = new DictionaryObj[]{temp};
                    values.addElement(keyvalue);
                } else if (presenter instanceof CpAIPhotoPresenter) {
                    DictionaryObj keyvalue = new DictionaryObj();
                    CpAIPhotoPresenter cp = (CpAIPhotoPresenter) presenter;
                    keyvalue.Itemcode = cp.getKey();
                    cp.addCPAIValues(keyvalue);

                    DictionaryObj temp = new DictionaryObj();
                    temp.Itemcode = cp.getKey();
                    temp.Itemname = cp.getImageFileNameWithCommandID(rtxBean.isCommitAction());
                    keyvalue.backupfields = new DictionaryObj[]{temp};
                    values.addElement(keyvalue);
                } else if (presenter instanceof SignPresenter) {

                    DictionaryObj keyvalue = new DictionaryObj();
                    SignPresenter sp = (SignPresenter) presenter;
                    keyvalue.Itemcode = sp.getKey();
                    // The value and backup value are both the file name without id.
                    keyvalue.Itemname = sp.getFileNameWithOutID();

                    DictionaryObj temp = new DictionaryObj();
                    temp.Itemcode = sp.getKey();
                    temp.Itemname = sp.getFileNameWithOutID();
                    keyvalue.backupfields = new DictionaryObj[]{temp};

                    values.addElement(keyvalue);
                } else if (presenter instanceof FoldListPresenter) {
                    FoldListPresenter foldPresenter = (FoldListPresenter) presenter;
                    // A fold list adds its own key/value entries when kp is set, plus the entry of
                    // the selected row whose item code equals listId.
                    if (StringUtil.isNotBlank(foldPresenter.getAttributes().getKp()) && foldPresenter.getValue() != null) {
                        Vector<DictionaryObj> v = (Vector<DictionaryObj>) foldPresenter.getValue();
                        if (!v.isEmpty()) {
                            values.addAll(v);
                        }
                    }
                    if (StringUtil.isNotBlank(foldPresenter.getAttributes().getListId()) && foldPresenter.getResults() != null) {
                        // selectedPosition must index a row in the results; an out-of-range
                        // position throws, and the whole method then returns null.
                        DictionaryObj[] dics = ((TreeNode) foldPresenter.getResults().get(foldPresenter.selectedPosition)).getField();
                        for (DictionaryObj dic : dics) {
                            if (StringUtil.isEquals(dic.Itemcode, foldPresenter.getAttributes().getListId())) {
                                values.add(dic);
                                break;
                            }
                        }
                    }
                } else if (presenter instanceof GridListPresenter || presenter instanceof NormalListPresenter || presenter instanceof RadioButtonPresenter || presenter instanceof CheckBoxPresenter) {
                    // List presenters, radio buttons and check boxes add no entry of their own.
                    continue;
                } else if (StringUtil.isNotBlank(presenter.getKey())) {
                    DictionaryObj keyvalue = new DictionaryObj();
                    keyvalue.Itemname = presenter.getValue() == null ? "" : presenter.getValue().toString();
                    keyvalue.Itemcode = presenter.getKey();
                    values.addElement(keyvalue);
                }
            }
            // Ensures the form key has a non-empty value: an empty existing entry is moved to the
            // end with a random number, and an absent one is appended with a random number, so a
            // formkey of "bill" with no control yields bill=<random>.
            if (rtxBean.getFormkey() != null && rtxBean.getFormkey().length() > 0) {
                boolean found = false;
                for (i = 0; i < values.size(); i++) {
                    DictionaryObj keyvalue = values.elementAt(i);
                    if (keyvalue.Itemcode == null) {
                        continue;
                    }
                    if (keyvalue.Itemcode.equals(rtxBean.getFormkey())) {
                        found = true;
                        if (keyvalue.Itemname == null || keyvalue.Itemname.equals("")) {
                            values.remove(keyvalue);
                            keyvalue.Itemname = "" + Math.abs(new Random().nextInt());
                            values.addElement(keyvalue);
                            break;
                        }
                    }
                }
                if (found == false) {
                    DictionaryObj keyvalue = new DictionaryObj();
                    keyvalue.Itemcode = rtxBean.getFormkey();
                    keyvalue.Itemname = "" + Math.abs(new Random().nextInt());
                    values.addElement(keyvalue);
                }
            }

            // newKey must have the form "tag=key" with exactly one '='; the value is looked up
            // under key, and a key of "NULL" gives an empty value.
            if (isnewKey && rtxBean.getNewKey() != null && rtxBean.getNewKey().length() > 0) {
                String[] s = rtxBean.getNewKey().split("=");
                if (s != null && 2 == s.length) {
                    String tagkey = s[0].trim();// 这里的tagkey是new Key的标签key
                    String keystr = s[1].trim(); // 这里的keystr是new Key的值所在的key
                    DictionaryObj keyvalue = new DictionaryObj();
                    keyvalue.Itemcode = tagkey;
                    if (!"NULL".equals(keystr) && keystr != null) {
                        keyvalue.Itemname = new ConditionUtil(rtx).getValueForKey(keystr);
                    } else {
                        keyvalue.Itemname = "";
                    }
                    values.addElement(keyvalue);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            values = null;
        }
        return values;
    }

    /**
     * Builds the previous screen's data from the fragment's arguments and merges it with
     * FragmentNavigation's refresh data; returns null when the activity is interrupted during
     * onload.
     */
    private DictionaryObj[] getDataFromPrevFragment() {
        RowObj robj = null;
        if (context instanceof RtxFragmentActivity) {
            Bundle args = getMyFrag().getArguments();
            if (args != null) {
                Set<String> keys = args.keySet();
                Iterator<String> it = keys.iterator();
                robj = new RowObj();

                Vector<DictionaryObj> v = new Vector<>();
                // Interrupted during onload: nothing is returned even though the arguments were
                // read.
                if (((RtxFragmentActivity) getContext()).isInterrupt && ((RtxFragmentActivity) getContext()).isOnload) {
                    return null;
                }

                while (it.hasNext()) {
                    DictionaryObj di = new DictionaryObj();
                    di.Itemcode = it.next();
                    di.Itemname = args.getString(di.Itemcode);
                    v.add(di);
                }

                DictionaryObj[] dt = new DictionaryObj[v.size()];
                v.toArray(dt);
                robj.Values = dt;
            }

            if (((RtxFragmentActivity) getContext()).isInterrupt && ((RtxFragmentActivity) getContext()).isOnload) {
                return null;
            }
        }

        DictionaryObj[] dics = null;
        // 数据源提交
        DictionaryObj[] refreshObj = FragmentNavigation.getInstance().getRefreshObj();
        if (refreshObj != null) {
            List<DictionaryObj> refreshObjList = new ArrayList<>();
            if (robj != null && robj.Values != null && robj.Values.length > 0) {
                // Refresh entries whose item code also appears in the arguments are dropped, so
                // the argument value wins.
                for (int i = 0; i < refreshObj.length; i++) {
                    boolean duplicate = false;
                    for (int j = 0; j < robj.Values.length; j++) {
                        if (refreshObj[i].Itemcode.equals(robj.Values[j].Itemcode)) {
                            duplicate = true;
                        }
                    }
                    if (!duplicate) {
                        refreshObjList.add(refreshObj[i]);
                    }
                }
            }
            DictionaryObj[] refreshObj2 = new DictionaryObj[refreshObjList.size()];
            DictionaryObj[] refreshObj21 = refreshObjList.toArray(refreshObj2);
            int l = refreshObj21.length;
            if (robj != null) {
                DictionaryObj[] rv = robj.Values;
                if (rv != null && rv.length > 0) {
                    // The result is the remaining refresh entries followed by all argument
                    // entries: refresh a, b with arguments b, c gives a, b, c with b taken from
                    // the arguments.
                    dics = new DictionaryObj[rv.length + l];
                    System.arraycopy(refreshObj21, 0, dics, 0, l);
                    System.arraycopy(rv, 0, dics, l, rv.length);
                } else {
                    // Arguments present but empty: the refresh data is used whole.
                    dics = refreshObj;
                }
            }
            // 其他提交
            else if (robj == null && refreshObj21.length <= 0) {
                // No arguments were read: the refresh data is used whole.
                dics = refreshObj;
            } else {
                dics = refreshObj21;
            }
        } else if (robj != null) {
            // No refresh data: the argument entries are used as they are, or null when none were
            // read.
            dics = robj.Values;
        }
        return dics;
    }

    private void addFoldList(Attributes attributes) {
        // Stored in the bean so that div elements that follow open fold-item panels instead of
        // plain divs.
        rtxBean.setFoldListPresenter(new FoldListPresenter(rtx, attributes));
        rtxBean.getRtxPresenters().add(rtxBean.getFoldListPresenter());
        addPresenterToTree(rtxBean.getFoldListPresenter());
    }

    private void addStateTransitionList(Attributes attributes) {
        rtxBean.setStateTransitionListPresenter(new StateTransitionListPresenter(rtx, attributes));
        rtxBean.getRtxPresenters().add(rtxBean.getStateTransitionListPresenter());
        addPresenterToTree(rtxBean.getStateTransitionListPresenter());
    }

    private void addStateTransitionBtn(Attributes attributes) {
        // Buttons and states attach to the latest state transition list and are dropped when none
        // exists yet.
        if (rtxBean.getStateTransitionListPresenter() != null) {
            rtxBean.getStateTransitionListPresenter().addBtnAttributes(attributes);
        }
    }

    private void addStateTransitionState(Attributes attributes) {
        if (rtxBean.getStateTransitionListPresenter() != null) {
            rtxBean.getStateTransitionListPresenter().addBtnStateAttributes(attributes);
        }
    }

    private void addCPImage(Attributes attributes) {

        // Stored in the bean so that p elements can add OCR pairs until its ocr end tag.
        CpimagePresenter att = new CpimagePresenter(rtx, attributes, true);
        rtxBean.setCpimagePresenter(att);
        if (panel != null) {
            att.setPanel(true);
            addPanlPresnter(att);
        } else {
            rtxBean.getRtxPresenters().add(att);
        }
        addPresenterToTree(att);

    }

    private void addCpAIphoto(Attributes attributes) {

        CpAIPhotoPresenter att = new CpAIPhotoPresenter(rtx, attributes, true);
        rtxBean.setCpAIPhotoPresenter(att);
        if (panel != null) {
            att.setPanel(true);
            addPanlPresnter(att);
        } else {
            rtxBean.getRtxPresenters().add(att);
        }
        addPresenterToTree(att);

    }

    private void addQrcode(Attributes attributes) {

        QrcodePresenter att = new QrcodePresenter(rtx, attributes);

        if (panel != null) {
            att.setPanel(true);
            addPanlPresnter(att);
        } else {
            rtxBean.getRtxPresenters().add(att);
        }
        addPresenterToTree(att);
    }

    private void addTreeList(Attributes attributes) {
        // Only the first n or ns creates the multi-link presenter; later n elements reuse it, and
        // each n still pushes its UUID onto the tree stack.
        if (rtxBean.getMultiLinkPresenter() == null) {
            rtxBean.setMultiLinkPresenter(new MultiLinkPresenter(rtx, attributes));
            rtxBean.getMultiLinkPresenter().setNs(false);
            rtxBean.getMultiLinkPresenter().setLinks_attribute(new Vector<String>());
            rtxBean.getMultiLinkPresenter().parseLinkAttrubute(attributes);
            rtxBean.getMultiLinkPresenter().setN_end(false);
            rtxBean.getRtxPresenters().add(rtxBean.getMultiLinkPresenter());
            int length = attributes.getLength();
            for (int i = 0; i < length; i++) {

                String ecname = attributes.getLocalName(i);
                if ("ec".equals(ecname)) {
                    String ecvalue = attributes.getValue(ecname);

                    // An exclusive n sets monopolizeFirst to 2 when it is the first exclusive
                    // control counted.
                    if ("1".equals(ecvalue)) {// n标签独占

                        rtxBean.setMonopolize(true);
                        rtxBean.setFirstmonopolize(rtxBean.getFirstmonopolize() + 1); // 独占数量+1
                        if (rtxBean.getFirstmonopolize() == 1) {
                            rtxBean.setMonopolizeFirst(2);
                        }
                    }
                    break;
                }
            }
        }
        addPresenterToTree(rtxBean.getMultiLinkPresenter());
    }

    private void addFilterNineGrid(Attributes attributes) {
        // An ns creates a presenter in nine-grid mode, which keeps the start-tag branch from
        // parsing its children as link attributes.
        if (rtxBean.getMultiLinkPresenter() == null) {
            rtxBean.setMultiLinkPresenter(new MultiLinkPresenter(rtx, attributes));
            rtxBean.getMultiLinkPresenter().setNs(true);
            rtxBean.getRtxPresenters().add(rtxBean.getMultiLinkPresenter());
            addPresenterToTree(rtxBean.getMultiLinkPresenter());
        }

    }

    private void addDownloadView(Attributes attributes) {
        AppendixPresenter presenter = new AppendixPresenter(rtx, attributes);

        // When an exclusive control has been counted and a fold list exists, the attachment view
        // is hidden and takes no space.
        if (rtxBean.getFirstmonopolize() >= 1 && rtxBean.getFoldListPresenter() != null) {

            ((AppendixView) presenter.getView()).setVisibility(View.GONE);

        }

        if (panel != null) {
            presenter.setPanel(true);
            addPanlPresnter(presenter);
        } else {
            rtxBean.getRtxPresenters().add(presenter);
        }
        // Every attachment presenter is also kept in the bean's download list, created on first
        // use.
        if (rtxBean.getDownlist() == null) {
            rtxBean.setDownlist(new ArrayList<>());
        }
        rtxBean.getDownlist().add(presenter);
        addPresenterToTree(presenter);

    }

    private void addDateView(Attributes attributes) {
        DatePresenter att = new DatePresenter(rtx, attributes);
        if (panel != null) {
            att.setPanel(true);
            addPanlPresnter(att);
        } else {
            rtxBean.getRtxPresenters().add(att);
        }
        addPresenterToTree(att);
    }

    private void addStatView(Attributes attributes) {
        StatisticsPresenter att = new StatisticsPresenter(rtx, attributes);
        if (panel != null) {
            att.setPanel(true);
            addPanlPresnter(att);
        } else {
            rtxBean.getRtxPresenters().add(att);
        }
        addPresenterToTree(att);
    }

    private void addTableView(Attributes attributes) {

        // Each tb replaces the bean's sheet presenter, so pc, dc and st elements always refer to
        // the latest table.
        rtxBean.setmSheetPresenter(new SheetPresenter(rtx, attributes));
        rtxBean.getRtxPresenters().add(rtxBean.getmSheetPresenter());
        addPresenterToTree(rtxBean.getmSheetPresenter());
    }

    private void addPc2(Attributes attributes) {
        // Only ci and m are read; the pc replaces any earlier one on the sheet.
        if (rtxBean.getmSheetPresenter() != null && !rtxBean.getmSheetPresenter().isParseEnd()) {

            int length = attributes.getLength();
            SheetAttributes.Pc pc = new SheetAttributes.Pc();

            for (int i = 0; i < length; i++) {
                String localName = attributes.getLocalName(i);
                String value = attributes.getValue(localName);

                if ("ci".equalsIgnoreCase(localName)) {
                    pc.setCi(value);
                } else if ("m".equalsIgnoreCase(localName)) {
                    pc.setM(value);
                }
            }

            rtxBean.getmSheetPresenter().setPc(pc);
        }

    }

    @Deprecated
    private void addDc2(Attributes attributes) {

        // At most 32 dc entries are kept; every attribute is also copied as-is into a
        // ColumnDescription added to the sheet, while known names also set the matching dc fields.
        if (rtxBean.getmSheetPresenter() != null && !rtxBean.getmSheetPresenter().isParseEnd()) {
            List<SheetAttributes.Dc> list = rtxBean.getmSheetPresenter().getDc();
            if (list.size() < 32) {
                int length = attributes.getLength();
                SheetAttributes.Dc dc = new SheetAttributes.Dc();
                ColumnDescription columnDescription = new ColumnDescription(false);
                for (int i = 0; i < length; i++) {
                    String localName = attributes.getLocalName(i);
                    String value = attributes.getValue(localName);
                    // 将所有的dc标签属性添加到描述集合ColumnDescription的属性集合里
                    columnDescription.addAttributeToColumnDes(localName, value);
                    if ("ci".equalsIgnoreCase(localName)) {
                        dc.setCi(value);
                    } else if ("m".equalsIgnoreCase(localName)) {
                        dc.setM(value);
                    } else if ("h".equalsIgnoreCase(localName)) {
                        dc.setH(value);
                    } else if ("focus".equalsIgnoreCase(localName)) {
                        dc.setFocus(value);
                    } else if ("na".equalsIgnoreCase(localName)) {
                        dc.setNa(value);
                    } else if ("tf".equalsIgnoreCase(localName)) {
                        dc.setTf(value);
                    } else if ("onchange".equalsIgnoreCase(localName)) {
                        dc.setOnchange(value);
                    } else if ("stat".equalsIgnoreCase(localName)) {

                        if (value != null && !"".equals(value.trim())) {
                            dc.setStat(value);
                        }
                        dc.setStat(value);
                    } else if ("l".equalsIgnoreCase(localName)) {
                        dc.setL(value);
                    }
                }
                if (dc.getOnchange() != null && !"".equals(dc.getOnchange())) {

                }
                list.add(dc);
                // 将decs添加到tb表的所有解析后的描述集合里
                rtxBean.getmSheetPresenter().addColumnDescription(columnDescription);
            }

        }

    }

    private void addOrderDc(Attributes attributes) {
        // Order dc entries keep only ci and are capped at 32, like sheet dc entries.
        if (order != null && !order.isParseEnd()) {
            List<OrderAttr.Dc> list = order.getDc();
            if (list.size() < 32) {
                int length = attributes.getLength();
                OrderAttr.Dc dc = new OrderAttr.Dc();
                for (int i = 0; i < length; i++) {
                    String localName = attributes.getLocalName(i);
                    String value = attributes.getValue(localName);
                    if ("ci".equalsIgnoreCase(localName)) {
                        dc.setCi(value);
                    }
                }
                list.add(dc);
            }
        }
    }

    private void addSt2(Attributes attributes) {

        // Mirrors addDc2 for st entries, copying every attribute into a ColumnDescription built
        // with true.
        if (rtxBean.getmSheetPresenter() != null && !rtxBean.getmSheetPresenter().isParseEnd()) {
            int length = attributes.getLength();
            List<SheetAttributes.St> list = rtxBean.getmSheetPresenter().getSt();
            SheetAttributes.St st = new SheetAttributes.St();
            ColumnDescription columnDescription = new ColumnDescription(true);
            for (int i = 0; i < length; i++) {
                String localName = attributes.getLocalName(i);
                String value = attributes.getValue(localName);
                // 将所有的st标签里的属性添加到描述集合ColumnDescription的属性集合里
                columnDescription.addAttributeToColumnDes(localName, value);
                if ("ci".equalsIgnoreCase(localName)) {
                    st.setCi(value);
                } else if ("m".equalsIgnoreCase(localName)) {
                    st.setM(value);
                } else if ("h".equalsIgnoreCase(localName)) {
                    st.setH(value);
                } else if ("focus".equalsIgnoreCase(localName)) {
                    st.setFocus(value);
                } else if ("stat".equalsIgnoreCase(localName)) {

                    if (value != null && !"".equals(value.trim())) {
                    }
                    st.setStat(value);
                } else if ("v".equalsIgnoreCase(localName)) {
                    st.setV(value);
                }

            }

            list.add(st);
            // 将decs添加到tb表的所有解析后的描述集合里
            rtxBean.getmSheetPresenter().addColumnDescription(columnDescription);
        }
    }

    private void addStoreListPresenter(Attributes attributes) {
        // Stored in the bean so that action, state and item elements can reach it until its sls
        // end tag.
        rtxBean.setmStoreListPresenter(new StoreListPresenter(rtx, attributes));
        rtxBean.getRtxPresenters().add(rtxBean.getmStoreListPresenter());
        addPresenterToTree(rtxBean.getmStoreListPresenter());

    }

    private void addOrderMListPresenter(Attributes attributes) {
        // Stored in the bean for glance, detail, edit and spinner children, which stop being
        // accepted after its end tag.
        OrderMPresenter presenter = new OrderMPresenter(rtx, attributes);
        rtxBean.setOrderMPresenter(presenter);
        rtxBean.getRtxPresenters().add(presenter);
        addPresenterToTree(presenter);
    }

    private void addEmailAffix(Attributes attributes) {

    }

    // 解析为动态表达式

    private void addExpression(Attributes attributes) {

        // Keeps the i and k attributes for the le end tag, which stores the element's text under
        // both keys.
        int length = attributes.getLength();

        for (int i = 0; i < length; i++) {
            String localName = attributes.getLocalName(i);
            String value = attributes.getValue(localName);
            if ("i".equalsIgnoreCase(localName)) {
                tempLeKey = value;
            } else if ("k".equalsIgnoreCase(localName)) {
                leKey = value;
            }
        }
    }

    public void addCalendarView(Attributes attributes) {
    }

    public Fragment getMyFrag() {
        return rtxBean.getMyFrag();
    }

    public Context getContext() {
        return context;
    }

    private void addPanel(Attributes attributes) {

        // Only one level of nesting is tracked: a panel opened inside an open panel becomes its
        // child, replacing any earlier child, and is added both to the top-level list and to the
        // outer panel's children.
        if (panel != null) {
            PanelPresenter child = new PanelPresenter(rtx, attributes);
            panel.setChild(child);
            rtxBean.getRtxPresenters().add(child);
            child.setPanel(true);
            if (panel.getChildPresenters() == null) {
                Vector<IPresenter> childPresenters = new Vector<>();
                panel.setChildPresenters(childPresenters);
            }
            panel.getChildPresenters().add(child);
        } else {
            // With no panel open the new panel becomes the open one; as a fold-list or grid-list
            // item it is marked monopolize.
            panel = new PanelPresenter(rtx, attributes);
            if (rtxBean.getFoldListPresenter() != null && isParseFoldItem) {
                panel.setMonopolize(true);
            } else if (rtxBean.getGridListPresenter() != null && isParseListGridItem) {
                panel.setMonopolize(true);
            }
            rtxBean.getRtxPresenters().add(panel);
        }

    }

    private void addKpi(Attributes attributes) {

        KpiPresenter kpiPresenter = new KpiPresenter(rtx, attributes);

        if (panel != null) {
            kpiPresenter.setPanel(true);
            addPanlPresnter(kpiPresenter);

        } else {
            rtxBean.getRtxPresenters().add(kpiPresenter);
        }
        addPresenterToTree(kpiPresenter);
    }

    private void addItem(Attributes attributes, String name) {

        if (name.equalsIgnoreCase("item")) {
            // Each item starts a new item menu that its step children fill; the menu map records
            // item id to name, and the item end tag adds the item menu to the menu.
            rtxBean.setItemMenu(rtxBean.new ItemMenu());
            ItemAttributes itemAttributes = new ItemAttributes();
            itemAttributes.addAttributes(rtx, attributes);
            rtxBean.getMenuMap().put(itemAttributes.getId(), itemAttributes.getName());
            rtxBean.getItemMenu().itemAttr = itemAttributes;
        }

    }

    private void addStep(Attributes attributes, String name) {

        if (name.equalsIgnoreCase("step")) {
            // Needs an item menu from an earlier item, or the call throws and startElement skips
            // the step.
            rtxBean.getItemMenu().stepAttr.addAttributes(rtx, attributes);
        }
    }

    /**
     * 解析FragmentTab中的Item节点信息
     */
    private void parseFragmentTabItem(Attributes attributes) {
        // Builds one tab item from its attributes and appends it to the bean's tab parameter list;
        // a malformed url or a non-numeric vi throws, and the item is then dropped.
        try {
            RtxBean.TabItemParameters par = new RtxBean.TabItemParameters();
            int length = attributes.getLength();
            for (int i = 0; i < length; i++) {
                String localName = attributes.getLocalName(i);
                String value = attributes.getValue(localName);

                if (localName.equalsIgnoreCase("t")) {
                    par.title = value;
                } else if (localName.equalsIgnoreCase("onclick")) {
                    par.onclick = value;
                } else if (localName.equalsIgnoreCase("url")) {
                    // The url must hold a UUID after the scheme prefix is removed.
                    par.workflowid = UUID.fromString(value.replaceAll("xw-affairs://", ""));

                } else if (localName.equalsIgnoreCase("img")) {
                    par.img = value;
                } else if (localName.equalsIgnoreCase("vi")) {
                    par.visable = Integer.parseInt(value);
                }

                par.showResult = false;
                par.enterprisenumber = UserProxy.getEnterpriseNumber();

            }
            rtxBean.getParametersList().add(par);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 将Menu标签里和Item节点添加到相应的元素里
     */
    private void createMenu(Attributes attributes) {

        // Starts a new menu and an insertion-ordered item map, discarding any earlier menu.
        rtxBean.setMenu(rtxBean.new Menu());
        rtxBean.setItemMenuMap(new LinkedHashMap<>());
    }

    /**
     * 解析流程表单中视图View
     */
    private void setViewAttribute(Attributes attributes, String name) {

        // Names and values are trimmed before matching, and unknown attributes are only logged;
        // the view is appended to the bean's view list.
        if (name.equalsIgnoreCase("view")) {
            int length = attributes.getLength();
            RtxBean.DataSourceView view = new RtxBean.DataSourceView();
            for (int i = 0; i < length; i++) {
                String localName = attributes.getLocalName(i).trim();
                String value = attributes.getValue(localName).trim();

                if (localName.equalsIgnoreCase("i")) {
                    view.i = value;
                } else if (localName.equalsIgnoreCase("v")) {
                    view.v = value;
                } else if (localName.equalsIgnoreCase("c")) {
                    view.c = value;
                } else if (localName.equalsIgnoreCase("k")) {
                    view.k = value;
                } else if (localName.equalsIgnoreCase("vi")) {
                    view.vi = value;
                } else if (localName.equalsIgnoreCase("rd")) {
                    view.rd = value;
                } else if (localName.equalsIgnoreCase("ec")) {
                    view.ec = value;
                } else if (localName.equalsIgnoreCase("ds")) {
                    view.ds = value;
                } else if (localName.equalsIgnoreCase("tb")) {
                    view.tb = value;
                } else if (localName.equalsIgnoreCase("pro")) {
                    view.pro = value.trim();// 存储过程
                } else {
                    MyLog.debug(getClass(), "************Not Element**************");
                }

            }
            rtxBean.getView_list().add(view);
        }
    }

    /**
     * 解析流程表单中cds视图数据源
     */
    private void setCdsAttribute(Attributes attributes, String name) {

        if (name.equalsIgnoreCase("cds")) {
            // op and stat must be numeric; the cds attaches to the last view, so a cds before any
            // view fails and is skipped by startElement's catch.
            RtxBean.CdsSource cds = new RtxBean.CdsSource();
            int length = attributes.getLength();
            for (int i = 0; i < length; i++) {
                String localName = attributes.getLocalName(i);
                String value = attributes.getValue(localName);

                if (localName.equalsIgnoreCase("ds")) {
                    cds.ds = value.trim();
                } else if (localName.equalsIgnoreCase("op")) {
                    cds.op = Integer.parseInt(value.trim());
                } else if (localName.equalsIgnoreCase("sid")) {
                    cds.sid = value.trim();
                } else if (localName.equalsIgnoreCase("did")) {
                    cds.did = value.trim();
                } else if (localName.equalsIgnoreCase("ti")) {
                    cds.ti = value.trim();
                } else if (localName.equalsIgnoreCase("stat")) {
                    cds.stat = Integer.parseInt(value.trim());
                } else if (localName.equalsIgnoreCase("pro")) {
                    cds.pro = value.trim();
                }

            }

            RtxBean.DataSourceView dv = (RtxBean.DataSourceView) rtxBean.getView_list().lastElement();
            if (dv != null)
                dv.addCds(cds);
        }

    }

    /**
     * 解析FragmentTab节点
     */
    private void parseFragmentTab(Attributes attributes) {
        // Unlike most parsing here, the switch matches attribute names case-sensitively; a
        // non-numeric rc is ignored, while a non-numeric i throws and the tab's settings are lost.
        int length = attributes.getLength();
        TabParameters tabParameters = new TabParameters();
        for (int i = 0; i < length; i++) {
            String localName = attributes.getLocalName(i);
            String value = attributes.getValue(localName);
            switch (localName) {
                case "i"://标签index
                    tabParameters.id = Integer.parseInt(value);
                    break;
                case "layout"://fragment名称
                    tabParameters.layout = value;
                    break;
                case "k"://key
                    tabParameters.key = value;
                    break;
                case "ds"://tab标签数据源
                    tabParameters.dataSource = value;
                    break;
                case "bgsds":
                    tabParameters.bgsDataSource = value;
                    break;
                case "bgsl":
                    tabParameters.bgsL = value;
                    break;
                case "bgsk":
                    tabParameters.bgsK = value;
                    break;
                case "rc":
                    try {
                        tabParameters.rc = Integer.parseInt(value);
                    } catch (NumberFormatException e) {

                    }
                    break;
            }
        }

        // When rtx has no presenter and the fragment is a RichTextFragment, the tab settings go
        // into the fragment's own fields and the method returns; otherwise rtx's presenter must
        // exist to receive them.
        if (rtx.getRtxPresenter() == null && getMyFrag() instanceof com.ixrenix.quarora.ui.base.RichTextFragment) {
            // 表单界面 RichTextFragment 的页卡参数在它自己的 Tab_* 字段里
            com.ixrenix.quarora.ui.base.RichTextFragment frag = (com.ixrenix.quarora.ui.base.RichTextFragment) getMyFrag();
            frag.hasChild = true;
            frag.Tab_ds = tabParameters.dataSource;
            frag.Tab_rc = tabParameters.rc;
            frag.Tab_bgsds = tabParameters.bgsDataSource;
            frag.Tab_bgsl = tabParameters.bgsL;
            frag.Tab_bgsk = tabParameters.bgsK;
            return;
        }
        rtx.getRtxPresenter().setTabParameters(tabParameters);


    }

    private void addMultiSelectSpinner(Attributes attributes) {

        MultiSelectSpinnerPresenter presenter = new MultiSelectSpinnerPresenter(rtx, attributes);

        if (panel != null) {
            presenter.setPanel(true);
            addPanlPresnter(presenter);
        } else {
            rtxBean.getRtxPresenters().add(presenter);
        }
        addPresenterToTree(presenter);
    }

    private void addRecordButton(Attributes attributes) {
        RecordButtonPresenter presenter = new RecordButtonPresenter(rtx, attributes);

        if (panel != null) {
            presenter.setPanel(true);
            addPanlPresnter(presenter);
        } else {
            rtxBean.getRtxPresenters().add(presenter);
        }
        addPresenterToTree(presenter);

    }

    public void addOrderPresenter() {
        // Takes the OrderAttr created just before in startElement, together with the bean's chart
        // argument.
        rtxBean.setOrderPresenter(new OrderPresenter(rtx, order, rtxBean.getmChartArgument()));
        rtxBean.getRtxPresenters().add(rtxBean.getOrderPresenter());
        addPresenterToTree(rtxBean.getOrderPresenter());

    }

    private void addRecordingView(Attributes attributes) {
        NRecordingPresenter att = new NRecordingPresenter(rtx, attributes);
        if (panel != null) {
            att.setPanel(true);
            addPanlPresnter(att);
        } else {
            rtxBean.getRtxPresenters().add(att);
        }
        addPresenterToTree(att);
    }

    /**
     * 解析订单标签中Summary标签
     */
    public void parseOrderSummary(Attributes attributes) {

        // Reads ds, groupkey, grouplimitkey and title into the order while it is still parsing.
        if (order != null && !order.isParseEnd()) {
            int length = attributes.getLength();

            for (int i = 0; i < length; i++) {
                String localName = attributes.getLocalName(i);
                String value = attributes.getValue(localName);
                if ("ds".equalsIgnoreCase(localName)) {
                    order.summary_ds = value;
                }
                if ("groupkey".equalsIgnoreCase(localName)) {
                    order.groupkey = value;
                }

                if ("grouplimitkey".equalsIgnoreCase(localName)) {
                    order.grouplimitkey = value;
                }
                if ("title".equalsIgnoreCase(localName)) {
                    order.summarytitle = value;
                }
            }
        }
    }

    private void addSmsView(Attributes attributes) {
        // This presenter is not registered in the presenter tree, so no UUID is pushed for it.
        SmsViewPresenter att = new SmsViewPresenter(rtx, attributes);
        if (panel != null) {
            att.setPanel(true);
            addPanlPresnter(att);
        } else {
            rtxBean.getRtxPresenters().add(att);
        }
    }

    /**
     * 解析xml图表里的serie节点信息
     */
    private void parseSerie(Attributes attributes) {

        // A serie is appended to the last group of the chart, so a group must precede it.
        if (rtxBean.getmChartPresenter().getChartAttributes() != null && !rtxBean.getmChartPresenter().getChartAttributes().isParseEnd()) {
            ChartAttributes.Group.Serie serie = (new ChartAttributes()).new Group().new Serie();
            int length = attributes.getLength();
            for (int i = 0; i < length; i++) {
                String localName = attributes.getLocalName(i);
                String value = attributes.getValue(localName);
                switch (localName) {
                    case "type":
                        serie.type = value;
                        break;
                    case "name":
                        serie.name = value;
                        break;
                    case "key":
                        serie.key = value;
                        break;
                    case "valueformat":
                        serie.valueformat = value;
                        break;
                    case "showtitle":
                        serie.valueshow = value;
                        break;
                }
            }
            rtxBean.getmChartPresenter().getChartAttributes().groupList.get(rtxBean.getmChartPresenter().getChartAttributes().groupList.size() - 1).serieList.add(serie);
        }

    }

    /**
     * Set by addFilter for the filter being parsed and cleared at its end tag; condition elements
     * attach to whichever of the two is set, preferring the base filter.
     */
    private BaseFilterPresenter baseFilterPresenter;
    private FilterPresenter filterPresenter;

    private void addFilter(Attributes attributes) {
        // Searches the presenter list backwards and attaches the filter to the nearest owner: for
        // presenters A, order O, B, the search meets B, then O, and attaches a blank filter to O.
        for (int i = rtxBean.getRtxPresenters().size() - 1; i >= 0; i--) {
            Object iPresenter = rtxBean.getRtxPresenters().get(i);
            if (iPresenter instanceof IFilterPresenter) {
                BaseFilterPresenter basePresenter = new BaseFilterPresenter(rtx, attributes, rtxBean.getmChartArgument());
                basePresenter.setId(((IFilterPresenter) iPresenter).getId());
                ((IFilterPresenter) iPresenter).setBaseFilterPresenter(basePresenter);
                this.baseFilterPresenter = basePresenter;
                break;
            } else if (iPresenter instanceof OrderPresenter) {
                this.filterPresenter = new BlankFilterPresenter(rtx, attributes);
                ((OrderPresenter) iPresenter).setFilterPresenter(this.filterPresenter);
                break;
            } else if (iPresenter instanceof ChartPresenter) {
                this.filterPresenter = new BlankFilterPresenter(rtx, attributes);
                // A chart's filter is added to the filter list of its last group.
                rtxBean.getmChartPresenter().getChartAttributes().groupList.get(rtxBean.getmChartPresenter().getChartAttributes().groupList.size() - 1).filterList.add(this.filterPresenter);
                break;
            } else if (iPresenter instanceof CataloguePresenter) {
                this.filterPresenter = new BlankFilterPresenter(rtx, attributes);
                ((CataloguePresenter) iPresenter).setFilterPresenter(this.filterPresenter);
                break;
            }
        }
    }

    private void addFilterCondition(Attributes attributes) {
        // Conditions go to the current base filter first, otherwise to the blank filter; with
        // neither set they are dropped.
        if (baseFilterPresenter != null) {
            ConditionAttributes conditionAttributes = new ConditionAttributes();
            conditionAttributes.addAttributes(rtx, attributes);
            baseFilterPresenter.getFilterConditions().add(conditionAttributes);
        } else if (filterPresenter != null) {
            ConditionAttributes conditionAttributes = new ConditionAttributes();
            conditionAttributes.addAttributes(rtx, attributes);
            filterPresenter.getFilterConditions().add(conditionAttributes);
        }
    }

    private void addSign(Attributes attributes) {
        SignPresenter presenter = new SignPresenter(rtx, attributes);
        if (panel != null) {
            presenter.setPanel(true);
            addPanlPresnter(presenter);
        } else {
            rtxBean.getRtxPresenters().add(presenter);
        }
        addPresenterToTree(presenter);
    }

    /**
     * 解析订单标签中details标签
     */
    public void parseOrderDetail(Attributes attributes) {
        // Reads ds and groupkey into the order while it is still parsing.
        if (order != null && !order.isParseEnd()) {
            int length = attributes.getLength();
            for (int i = 0; i < length; i++) {
                String localName = attributes.getLocalName(i);
                String value = attributes.getValue(localName);
                if ("ds".equalsIgnoreCase(localName)) {
                    order.details_ds = value;
                }
                if ("groupkey".equalsIgnoreCase(localName)) {
                    order.detail_groupkey = value;
                }
            }
        }
    }

    private void addChartPressenter(Attributes attributes) {
        // Stored in the bean so group, serie and filter elements can reach its attributes.
        rtxBean.setmChartPresenter(new ChartPresenter(rtx, attributes));
        rtxBean.getRtxPresenters().add(rtxBean.getmChartPresenter());
        addPresenterToTree(rtxBean.getmChartPresenter());
    }

    /**
     * 解析xml图表里的group节点信息
     */
    private void parseGroup(Attributes attributes) {
        // Groups are added only while the chart's attributes are not parse-ended; serie and chart
        // filters then attach to the last one.
        if (rtxBean.getmChartPresenter().getChartAttributes() != null && !rtxBean.getmChartPresenter().getChartAttributes().isParseEnd()) {
            ChartAttributes.Group group = (new ChartAttributes()).new Group();
            int length = attributes.getLength();
            for (int i = 0; i < length; i++) {
                String localName = attributes.getLocalName(i);
                String value = attributes.getValue(localName);

                switch (localName) {
                    case "i":
                        group.i = value;
                        break;
                    case "name":
                        group.name = value;
                        break;
                    case "h":
                        group.h = value;
                        break;
                    case "ds":
                        group.ds = value;
                        break;
                    case "xaxis":
                        group.xaxis = value;
                        break;
                    case "unit":
                        group.unit = value;
                        break;
                }
            }
            rtxBean.getmChartPresenter().getChartAttributes().groupList.add(group);
        }
    }

    /**
     * Finds the spinner whose id equals the s element's i among panel children and top-level
     * presenters. A top-level match stops the search; a match inside a panel moves on to the next
     * top-level presenter, so a later match replaces it. The options are set only when one is
     * found.
     */
    private void addOption(int id, Vector<Object> item) {
        SpinnerPresenter spinner = null;
        find: for (int i = 0; i < rtxBean.getRtxPresenters().size(); i++) {
            IPresenter presenter = rtxBean.getRtxPresenters().get(i);
            if (presenter instanceof PanelPresenter) {
                PanelPresenter panelPresneter = ((PanelPresenter) presenter);
                if (panelPresneter.getChild() != null && panelPresneter.getChild().getChildPresenters() != null) {
                    for (IPresenter pre : panelPresneter.getChild().getChildPresenters()) {
                        if (StringUtil.isNotBlank(pre.getId()) && pre.getId().equals(String.valueOf(id))) {
                            spinner = (SpinnerPresenter) pre;
                            continue find;
                        }
                    }
                } else if (panelPresneter.getChildPresenters() != null) {
                    for (IPresenter pre : panelPresneter.getChildPresenters()) {
                        if (StringUtil.isNotBlank(pre.getId()) && pre.getId().equals(String.valueOf(id))) {
                            spinner = (SpinnerPresenter) pre;
                            continue find;
                        }
                    }
                }
            } else {
                if (!(presenter instanceof RadioGroupPresenter) && StringUtil.isNotBlank(presenter.getId())) {
                    if (presenter.getId().equals(String.valueOf(id))) {
                        spinner = (SpinnerPresenter) presenter;
                        break;
                    }
                }
            }
        }
        if (spinner != null) {
            spinner.setItem(item);
        }
    }

    private void addEtionImages() {

        // Collects every s value among the collected pairs, including those of nested elements: an
        // i with s="a" containing a child with s="b" stores ["a", "b"] under imageid.
        if (rtxBean.getImageV() == null) {
            rtxBean.setImageV(new HashMap<>());
        }
        Vector<String> tmp = new Vector<String>();
        if (image_attribute != null) {
            int l = image_attribute.size();
            for (int i = 0; i < l; i += 2) {
                if (image_attribute.elementAt(i).equals("s")) {
                    String s = image_attribute.elementAt(i + 1);
                    tmp.addElement(s);
                }
            }
        }
        rtxBean.getImageV().put(imageid, tmp);
    }

    /**
     * For each top-level radio group, builds extra item presenters from the previous screen's
     * data, or the group's defaults when there is none, and routes them into the open panel or the
     * top-level list.
     */
    private void addExItemsToRadioGroup() {
        RadioGroupPresenter radioGroupPresenter = null;
        ListIterator<IPresenter> iterator = rtxBean.getRtxPresenters().listIterator();
        Vector<IPresenter> tempPresenter = new Vector<IPresenter>();
        while (iterator.hasNext()) {
            IPresenter ipresenter = iterator.next();
            if (ipresenter instanceof RadioGroupPresenter) {
                radioGroupPresenter = (RadioGroupPresenter) ipresenter;
                Vector<BasePresenter> extraPresenter = null;
                if (radioGroupPresenter != null) {
                    DictionaryObj[] dic = getDataFromPrevFragment();
                    if (dic == null) {
                        extraPresenter = radioGroupPresenter.getDataSourceItemsDefault();
                    } else {
                        extraPresenter = radioGroupPresenter.getDataSourceItems(dic);
                    }
                    for (BasePresenter presenter : extraPresenter) {
                        if (debug)
                            Log.d(TAG, "add item id : " + presenter.getId() + " group id is : " + radioGroupPresenter.getId());
                        if (panel != null) {
                            presenter.setPanel(true);
                            addPanlPresnter(presenter);
                        } else {
                            // Items are held back and appended after the loop because adding to
                            // the list being iterated would break the iterator.
                            tempPresenter.add(presenter);
                        }
                        addPresenterToTree(presenter);
                        // Pops the UUID just pushed for the item, so each item becomes a sibling
                        // under the same parent instead of nesting under the previous item.
                        popUUID("g");
                    }
                }
            }
        }
        if (!tempPresenter.isEmpty()) {
            rtxBean.getRtxPresenters().addAll(tempPresenter);
        }
        // If no top-level radio group exists, the open panel's children are searched instead, and
        // items are added to the panel after that search.
        if (radioGroupPresenter == null && panel != null) {
            // With no top-level radio group and a panel open, the panel's children are searched
            // instead; the open panel's child list must exist here.
            ListIterator<IPresenter> iteraor = panel.getChildPresenters().listIterator();
            while (iteraor.hasNext()) {
                IPresenter ipresenter = iteraor.next();
                if (ipresenter instanceof RadioGroupPresenter) {
                    radioGroupPresenter = (RadioGroupPresenter) ipresenter;
                    Vector<BasePresenter> extraPresenter = null;
                    if (radioGroupPresenter != null) {
                        DictionaryObj[] dic = getDataFromPrevFragment();
                        if (dic == null) {
                            extraPresenter = radioGroupPresenter.getDataSourceItemsDefault();
                        } else {
                            extraPresenter = radioGroupPresenter.getDataSourceItems(dic);
                        }
                        for (BasePresenter presenter : extraPresenter) {
                            if (debug)
                                Log.d(TAG, "add item id : " + presenter.getId() + " group id is : " + radioGroupPresenter.getId());
                            if (panel != null) {
                                presenter.setPanel(true);
                                tempPresenter.add(presenter);
                            } else {
                                iteraor.add(presenter);
                            }
                            addPresenterToTree(presenter);
                            popUUID("g");
                        }
                    }
                }
            }
            // Held items are added to the panel after the search, for the same iterator reason as
            // the top-level case.
            for (IPresenter presenter : tempPresenter) {
                addPanlPresnter(presenter);
            }
        }
    }

    /** add data for submit */
    public void addDataSource(Vector<String> attribute) {
        // Turns one m element's pairs into a data map row. Repeated n, rd, io, v and r values are
        // joined with ';', and r starts from "=", so r="a" yields "=a;"; the row order is id, tb,
        // n, rd, op, io, sms, enc, r, v, sql, extsql.
        if (dataSource == null) {
            dataSource = new Vector<String>();
        }
        String id = null, tb = null, op = null, io = "", temp = "", value = "", enc = "", sms = "", v = "", r = "=", sql = "", extsql = "";
        // Position 3 is the value of the m element's second attribute; an m with fewer than two
        // attributes throws out of endElement.
        String c = attribute.elementAt(3);
        // 存储c属性
        int l = attribute.size();

        for (int i = 0; i < l; i += 2) {
            String str = attribute.elementAt(i);
            if ("i".equals(str)) {
                id = attribute.elementAt(i + 1);
            } else if ("tb".equals(str)) {
                tb = attribute.elementAt(i + 1);
            } else if ("op".equals(str)) {
                op = attribute.elementAt(i + 1);
            } else if ("n".equals(str)) {
                temp += attribute.elementAt(i + 1) + ";";
            } else if ("rd".equals(str)) {
                value += attribute.elementAt(i + 1) + ";";
            } else if ("io".equals(str)) {// 判断存储还是查询数据库
                io += attribute.elementAt(i + 1) + ";";
            } else if ("enc".equals(str)) {// 解码跟加密
                enc = attribute.elementAt(i + 1);
            } else if ("sms".equals(str)) {// 短信上传
                sms = attribute.elementAt(i + 1);
            } else if ("v".equals(str)) {// 固定值
                v += attribute.elementAt(i + 1) + ";";
            } else if ("r".equals(str)) {// 条件关系
                r += attribute.elementAt(i + 1) + ";";
            } else if ("sql".equals(str)) {// sql条件
                sql += attribute.elementAt(i + 1);
            } else if ("extsql".equals(str)) {// extsql条件
                extsql += attribute.elementAt(i + 1);

            }
        }

        // The c value is kept under the data source id; a later m with the same id replaces it.
        rtxBean.getDsC().put(id, c);
        // 存储属性
        dataSource.addElement(id);
        dataSource.addElement(tb);
        if (rtxBean.getDataMap() == null) {
            rtxBean.setDataMap(new Vector<Object[]>());
        }

        rtxBean.getDataMap().addElement(new Object[]{id, tb, temp, value, op, io, sms, enc, r, v, sql, extsql});

        // During offline login, data sources with op "1" are recorded so endDocument can decide
        // whether offline work can go on.
        if (AppContext.getInstance().isOfflineLogin() && op != null && op.equals("1")) {
            onLineDS.add(id);
        }

    }

    private void addItemMenuToMenu() {
        // Requires a menu from an earlier menu element and a current item menu; the item map is
        // keyed by the item's id.
        rtxBean.getMenu().itemMenuVector.add(rtxBean.getItemMenu());

        rtxBean.getItemMenuMap().put(rtxBean.getItemMenu().itemAttr.getId(), rtxBean.getItemMenu());

    }

    private void addPresenterToTree(BasePresenter presenter) {
        // The top of the stack becomes the parent, or the manager's root when the stack is empty;
        // the presenter's UUID is then pushed so presenters added before its end tag hang beneath
        // it.
        if (parentUUID.size() != 0) {
            rtxBean.getPresenterManager().addPresenter(parentUUID.get(parentUUID.size() - 1), presenter);
        } else {
            rtxBean.getPresenterManager().addPresenter(null, presenter);
        }
        parentUUID.add(presenter.getUUID());
    }

    private void addRoot() {
        // Builds the root vertex and pushes its UUID, making it the parent of the form's
        // presenters.
        rtxBean.getPresenterManager().buildVertex();
        parentUUID.add(rtxBean.getPresenterManager().getVertex().getUUID());
    }

    private void popUUID(String tag) {
        // Names not in tags leave the stack unchanged, and an empty stack is left alone.
        if (tags.contains(tag)) {
            if (parentUUID.size() != 0) {
                parentUUID.remove(parentUUID.size() - 1);
            }
        }
    }

    /**
     * Filled by addDataSource during offline login and set to null once endDocument has checked
     * it.
     */
    private List<String> onLineDS = new ArrayList<>();

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
        // The offline check runs after the whole form is parsed, when all menus and data sources
        // are known.
        checkAndSetOfflineLogin();
    }

    private void checkAndSetOfflineLogin() {

        // Runs only for offline login when the offline-work setting is empty or not "0", and at
        // least one op "1" data source was seen. A menu step whose op and st lists pair st "0"
        // with op "6" or "15" at the same index removes its ds2 from the list; any source left
        // disables offline work for rtx.
        if (AppContext.getInstance().isOfflineLogin() && (TextUtils.isEmpty(Consts.isOfflineWorkNormal) || !"0".equals(Consts.isOfflineWorkNormal)) && !onLineDS.isEmpty()) {// 离线登录
            // 拿菜单链表
            if (rtxBean.getMenu() != null && rtxBean.getMenu().itemMenuVector != null) {
                Vector<RtxBean.ItemMenu> menuVector = rtxBean.getMenu().itemMenuVector;
                for (RtxBean.ItemMenu itemMenu : menuVector) {
                    String op = itemMenu.stepAttr.getOp(); // 当前菜单的op
                    String st = itemMenu.stepAttr.getSt(); // 当前菜单的st
                    if (!TextUtils.isEmpty(op) && !TextUtils.isEmpty(st)) {
                        String[] ops = op.split(";");
                        String[] sts = st.split(";");

                        for (int i = 0; i < ops.length; i++) {
                            // 若st=0且op 为 "6" 或 "15"
                            if ("0".equals(sts[i]) && ("6".equals(ops[i]) || "15".equals(ops[i]))) {
                                // 从onLineDS中移除该数据源
                                onLineDS.remove(itemMenu.stepAttr.getDs2());
                            }
                        }
                    }

                }
            }

            if (!onLineDS.isEmpty()) {
                rtx.isOfflineWorkNormal = false;
            }
            // Clearing the list after the check stops it being checked again.
            onLineDS = null;
        }

    }
}
