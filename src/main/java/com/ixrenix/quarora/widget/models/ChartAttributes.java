/*
 * Holds the attributes of a chart element read from SAX, plus the groups and series under it.
 * addAttributes copies known attribute names into public fields. For an ec value of "1" it also
 * updates counters on the rtx bean. groupList, each Group's serieList and filterList, and parseEnd
 * are public or settable and are not filled by this class.
 */
package com.ixrenix.quarora.widget.models;

import com.ixrenix.quarora.widget.presenters.FilterPresenter;

import java.util.Vector;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class ChartAttributes implements IAttributes {
    public String id;
    public String c;
    public String k;
    public String icon;
    public String legend;
    public String sd;
    public String def;
    private boolean parseEnd = false;

    public String ec;

    @Override
    public void addAttributes(Rtx rtx, Attributes attributes) {
        // Names match case-sensitively, and unknown names are ignored.
        int counti = 0;
        int length = attributes.getLength();
        String name, value;
        for (; counti < length; counti++) {
            name = attributes.getLocalName(counti);
            value = attributes.getValue(name);
            switch (name) {
                case "i":
                    this.id = value;
                    break;
                case "c":
                    this.c = value;
                    break;
                case "k":
                    this.k = value;
                    break;
                case "legend":
                    this.legend = value;
                    break;
                case "ec":
                    this.ec = value;
                    // Each chart with ec "1" adds one to the bean's Firstmonopolize count and sets
                    // Monopolize. MonopolizeFirst is set to 1 only when this increment leaves the
                    // count at 1, e.g. 0 becoming 1; later charts leave it alone.
                    if ("1".equals(value)) {
                        rtx.getRtxBean().setFirstmonopolize(rtx.getRtxBean().getFirstmonopolize() + 1);
                        rtx.getRtxBean().setMonopolize(true);
                        if (rtx.getRtxBean().getFirstmonopolize() == 1) {
                            rtx.getRtxBean().setMonopolizeFirst(1);
                        }
                    }
                    break;
                case "sd":
                    this.sd = value;
                    break;
                case "def":
                    this.def = value;
                    break;
                case "icon":
                    this.icon = value;
                    break;
                default:
                    break;
            }
        }
    }

    public void setParseEnd(boolean parseEnd) {
        this.parseEnd = parseEnd;
    }

    public boolean isParseEnd() {
        return parseEnd;
    }

    /**
     * The id comes from attribute "i".
     */
    public String getI() {
        return id;
    }

    public Vector<Group> getGroupList() {
        return groupList;
    }

    public String getIcon() {
        return icon;
    }

    public String getDef() {
        return def;
    }

    public String getSd() {
        return sd;
    }

    public String getEc() {
        return ec;
    }

    public String getLegend() {
        return legend;
    }

    public String getK() {
        return k;
    }

    public String getC() {
        return c;
    }

    /**
     * The getter returns this same Vector, so callers change the chart's groups through it.
     */
    public Vector<Group> groupList = new Vector<Group>();

    /**
     * Inner, not static, so a Group is created through an existing chart, as in chart.new Group().
     */
    public class Group {

        public String i;
        public String name;
        public String h;
        public String ds;

        public String getI() {
            return i;
        }

        public String getName() {
            return name;
        }

        public String getH() {
            return h;
        }

        public String getDs() {
            return ds;
        }

        public String xaxis;
        public String unit;
        public Vector<Serie> serieList = new Vector<Serie>();
        /**
         * Unlike serieList, it has no getter and is reached only through the public field.
         */
        public Vector<FilterPresenter> filterList = new Vector<FilterPresenter>();

        public String getXaxis() {
            return xaxis;
        }

        public String getUnit() {
            return unit;
        }

        public Vector<Serie> getSerieList() {
            return serieList;
        }

        /**
         * Also inner, so a Serie needs an enclosing Group instance.
         */
        public class Serie {

            public String name;
            public String key;
            public String type;
            public String valueformat;
            public String valueshow;

            public String getName() {
                return name;
            }

            public String getKey() {
                return key;
            }

            public String getType() {
                return type;
            }

            public String getValueformat() {
                return valueformat;
            }

            public String getValueshow() {
                return valueshow;
            }
        }
    }

}
