/*
 * Parses one deposit record: its scalar fields come from the nested "head" object, and the
 * "detail" array is turned into ImageList entries through parseImages. Only the first image of
 * each non-empty ImageList is kept, so the deposit holds one thumbnail per detail entry. A null
 * source yields null; otherwise a Deposit is returned even if its images are null.
 */
package com.zenterix.yougong.parser;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.Deposit;
import com.zenterix.yougong.bean.ImageList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepositParser extends BaseJsonParser<Deposit> {
    public DepositParser() {
        if (Boolean.FALSE) System.out.println(Hack.class);
    }

    /**
     * Each element is parsed on its own, and an exception is printed and that element skipped.
     * Returns null for an empty array, and an empty list if every element fails.
     */
    private ArrayList<ImageList> parseImages(JSONArray array) {
        ArrayList<ImageList> imageLists = null;
        if (getLength(array) > 0) {
            imageLists = new ArrayList<>();
            ImageListParser parser = new ImageListParser();
            for (int i = 0; i < array.length(); i++) {
                try {
                    ImageList imageList = parser.parse(getJSONObject(array, i));
                    if (imageList != null) {
                        imageLists.add(imageList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return imageLists;
    }

    @Override
    public Deposit parse(JSONObject src) throws JSONException {
        ImageList images = null;
        ArrayList<ImageList> lists = null;
        Deposit deposit = null;
        if (src != null) {
            deposit = new Deposit();
            JSONObject head = getJSONObject(src, "head");
            deposit.setCreateAt(getString(head, "created_at"));
            deposit.setDepositId(getString(head, "deposit_id"));
            deposit.setMoney(getString(head, "money"));
            deposit.setStatusName(getString(head, "status_name"));
            deposit.setTotalQty(getString(head, "total_qty"));
            lists = parseImages(getJSONArray(src, "detail"));
            // For example, three detail entries where the second has no images give two images,
            // from entries one and three. If every element failed, images is an empty ImageList
            // rather than null.
            if (lists != null) {
                images = new ImageList();
                for (int i = 0; i < lists.size(); i++) {
                    ImageList imageList = lists.get(i);
                    if (imageList != null && imageList.size() > 0) {
                        images.add(imageList.get(0));
                    }
                }
            }
            deposit.setImages(images);
        }
        return deposit;
    }
}
