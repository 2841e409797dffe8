package com.torvovex.helper.network.http;

import com.common.cliplib.network.http.CommonResponse;
import com.torvovex.helper.network.data.ChoicenClassifyModel;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * JsonRespParser response on CommonResponse that holds act, an int cat and a catList of
 * ChoicenClassifyModel, each private with a getter and setter. These fields sit at the top level
 * rather than under a data field. getCatList and setCatList pass the list reference through
 * without copying it.
 */
@HttpResponse(parser = JsonRespParser.class)
public class EChoicenClassifyResponse extends CommonResponse  {


    private String act;
    private int cat;
    private List<ChoicenClassifyModel> catList;

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public int getCat() {
        return cat;
    }

    public void setCat(int cat) {
        this.cat = cat;
    }

    public List<ChoicenClassifyModel> getCatList() {
        return catList;
    }

    public void setCatList(List<ChoicenClassifyModel> catList) {
        this.catList = catList;
    }
}
