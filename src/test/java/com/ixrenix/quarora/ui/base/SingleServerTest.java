package com.ixrenix.quarora.ui.base;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.ixrenix.quarora.config.Consts;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.widget.presenters.CommentWidgetTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** With MULTI_SERVER "0" (a single-server configs.xml) data sources go through getdatasource (13886). */
@RunWith(RobolectricTestRunner.class)
public class SingleServerTest {

    private StandInServer server;
    private String multiServer;

    @Before
    public void start() throws Exception {
        server = FormEngineTest.startLoggedIn();
        multiServer = Consts.MULTI_SERVER;
    }

    @After
    public void stop() {
        Consts.MULTI_SERVER = multiServer;
        FormEngineTest.stopLoggedIn(server);
    }

    @Test
    public void queryThroughGetDataSourceFillsTheFormAndNoRowLeavesItEmpty() throws Exception {
        Consts.MULTI_SERVER = "0";
        RtxFragmentActivity form = FormEngineTest.openTile(server, "客户查询");
        List<EditText> fields = FormEngineTest.editTexts(form.findViewById(android.R.id.content));
        fields.get(0).setText("C999");
        FormEngineTest.runMenu(form, "查询", 1500);
        assertEquals("", fields.get(1).getText().toString());

        fields.get(0).setText("C003");
        FormEngineTest.runMenu(form, "查询", 1500);
        assertEquals("珠江百货", fields.get(1).getText().toString());
        assertEquals("广州市天河区体育西路5号", fields.get(2).getText().toString());
    }

    /** The send queue delivers a data source row (submitDatasource) as getdatasource's input object, not as an Avro stream. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void commentIsDeliveredThroughGetDataSourceAndComesBack() throws Exception {
        com.ixrenix.quarora.widget.views.CommentMainView comments = CommentWidgetTest.openComments(server, 2);
        // single-server from here: the device keeps the business messages the list brought (the stand-in serves them through optdatasource only)
        Consts.MULTI_SERVER = "0";
        CommentWidgetTest.comment(comments, "单服务器评论");
        assertEquals("单服务器评论", com.ixrenix.quarora.standin.BusinessMessageCommands.COMMENTS.get(0).get("xwckcmtcontent"));
        assertEquals("[单服务器评论, 已补拍，明天上传, 请补拍货架照片]", CommentWidgetTest.texts(CommentWidgetTest.openComments(server, 3)).toString());
    }
}
