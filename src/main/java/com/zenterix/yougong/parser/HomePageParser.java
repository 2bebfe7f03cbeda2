/*
 * Builds a HomePage from the home-page JSON by reading each top-level section in turn: focus and
 * category banners through BannerParser, the hot block through HotParser, typed banner groups,
 * product blocks, a single banner, shop windows and activity ads. Each private helper returns null
 * when its input yields nothing usable, and parse then leaves that field unset. Most helpers catch
 * and print JSON exceptions themselves, so one malformed entry is skipped instead of failing the
 * page. A JSONException from parse's own direct reads still reaches the caller.
 */
package com.zenterix.yougong.parser;

import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.zenterix.yougong.bean.AdGoodsBean;
import com.zenterix.yougong.bean.Banner;
import com.zenterix.yougong.bean.BannerList;
import com.zenterix.yougong.bean.HomeBannerList;
import com.zenterix.yougong.bean.HomeItem;
import com.zenterix.yougong.bean.HomeItemList;
import com.zenterix.yougong.bean.HomePage;
import com.zenterix.yougong.bean.Hot;
import com.zenterix.yougong.bean.HomeItemTab;
import com.zenterix.yougong.bean.Image;
import com.zenterix.yougong.bean.ImageList;
import com.zenterix.yougong.bean.Product;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageParser extends BaseJsonParser<HomePage> {

	public HomePageParser() {
		// Never runs; only keeps a reference to the Hack class.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public HomePage parse(JSONObject jb) throws JSONException {
		// A null root gives a null HomePage; any non-null root gives a HomePage, even if every
		// section is missing.
		HomePage homePage = null;
		if (jb != null) {
			homePage = new HomePage();

			JSONArray AdsArray = getJSONArray(jb, "focus_list");
			int len = getLength(AdsArray);
			// The focus list is stored whenever the array is non-empty, even if BannerParser
			// rejected every entry. The category list below is stored only when at least one entry
			// survives.
			if (len > 0) {
				BannerList list = new BannerList();
				BannerParser parser = new BannerParser();
				for (int i = 0; i < len; i++) {
					Banner ad = parser.parse(getJSONObject(AdsArray, i));
					if (ad != null) {
						list.add(ad);
					}
				}
				homePage.setFocusList(list);
			}

			JSONArray categoryArray = getJSONArray(jb, "cat_list");
			len = getLength(categoryArray);
			if (len > 0) {
				BannerList list = new BannerList();
				BannerParser parser = new BannerParser();
				for (int i = 0; i < len; i++) {
					Banner category = parser
							.parse(getJSONObject(categoryArray, i));
					// A category without a name is dropped along with null results.
					if (category != null
							&& !TextUtils.isEmpty(category.getName())) {
						list.add(category);
					}
				}
				if (list.size() > 0) {
					homePage.setCategoryList(list);
				}
			}

			// HotParser receives the whole root object, not a sub-object, so it finds its own
			// keys.
			Hot hot = new HotParser().parse(jb);
			if (hot != null) {
				homePage.setHot(hot);
			}

			ArrayList<HomeBannerList> list = parseBannerLists(getJSONArray(jb,
					"banner_list"));
			// parseBannerLists gives null for an empty or absent array, which leaves the banner
			// list unset.
			if (list != null) {
				homePage.setBannerList(list);
			}

			HomeItemList list2 = parseHomeItemList(jb);
			if (list2 != null) {
				homePage.setHomeItemList(list2);
			}

			Banner ads = parseBanner(getJSONObject(jb, "banner"));
			// This setter is called even when parseBanner returns null, so the field can end up
			// null.
			homePage.setmBanner(ads);

			JSONArray shop_window_list = getJSONArray(jb, "shop_window_list");
			if (getLength(shop_window_list) > 0) {
				List<Banner> shop_window_list2 = new ArrayList<>();
				// The loop bound calls getLength on every pass; the array is not changed inside
				// the loop.
				for (int i = 0; i < getLength(shop_window_list); i++) {
					Banner adsBean = parseBanner(getJSONObject(shop_window_list, i));
					if (adsBean != null) {
						shop_window_list2.add(adsBean);
					}
				}
				homePage.setShop_window_list(shop_window_list2);
			}

			JSONArray activity_advertising_list = getJSONArray(jb,
					"activity_advertising_list");
			if (getLength(activity_advertising_list) > 0) {
				List<AdGoodsBean> activity_advertising_list2 = new ArrayList<>();
				for (int i = 0; i < getLength(activity_advertising_list); i++) {
					// parseAdGoods can return a partly filled bean when a field read fails, and
					// such beans are kept.
					AdGoodsBean adsBean = parseAdGoods(getJSONObject(
							activity_advertising_list, i));
					if (adsBean != null) {
						activity_advertising_list2.add(adsBean);
					}
				}
				homePage.setActivity_advertising_list(activity_advertising_list2);
			}
		}

		return homePage;
	}

	/**
	 * Each group's "type" picks its layout: 1 gives rows of three and 2 gives pairs. Any other
	 * value is skipped, including -1 for a null entry or a failed read. The result is null only
	 * for an empty array; otherwise it is a list that may be empty.
	 */
	private ArrayList<HomeBannerList> parseBannerLists(JSONArray array) {
		ArrayList<HomeBannerList> list = null;
		int len = getLength(array);
		if (len > 0) {
			list = new ArrayList<HomeBannerList>();
			for (int i = 0; i < len; i++) {
				try {
					JSONObject jb = getJSONObject(array, i);
					// -1 stands for an unknown type, so neither layout branch runs when the read
					// fails.
					int type = -1;
					try {
						if (jb != null) {
							type = getInt(jb, "type");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					HomeBannerList list2 = null;
					if (type == 1) {
						list2 = parseTripleBannerList(jb);
					} else if (type == 2) {
						list2 = parseDoubleBannerList(jb);
					}
					if (list2 != null) {
						list.add(list2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	private HomeBannerList parseTripleBannerList(JSONObject jb) {
		HomeBannerList bannerList = null;
		if (jb != null) {
			JSONArray array = null;

			try {
				array = getJSONArray(jb, "list");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			int len = getLength(array);
			// At least three raw entries are needed before any banner is parsed. Entries that
			// parseBanner rejects are then dropped, so fewer than three may remain.
			if (len >= 3) {
				bannerList = new HomeBannerList();
				// name, url and type share one try, so a failed read of name also leaves url and
				// type unset.
				try {
					bannerList.setName(getString(jb, "name"));
					bannerList.setUrl(getString(jb, "url"));
					bannerList.setType(getInt(jb, "type"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				ArrayList<Banner> list = new ArrayList<Banner>();
				for (int i = 0; i < len; i++) {
					try {
						JSONObject jb2 = getJSONObject(array, i);
						Banner banner = parseBanner(jb2);
						if (banner != null) {
							list.add(banner);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Only whole rows of three are kept. For example, 8 valid banners give 8/3 = 2
				// rows: banners 0 to 5 are added and 6 and 7 are discarded. Fewer than three valid
				// banners give null.
				if (list.size() / 3 > 0) {
					for (int i = 0; i < list.size() / 3; i++) {
						bannerList.add(list.get(3 * i));
						bannerList.add(list.get(3 * i + 1));
						bannerList.add(list.get(3 * i + 2));
					}
				} else {
					bannerList = null;
				}
			}
		}
		return bannerList;
	}

	private HomeBannerList parseDoubleBannerList(JSONObject jb) {
		HomeBannerList bannerList = null;

		JSONArray array = null;
		try {
			// jb is non-null here because parseBannerLists reaches type 2 only after reading a
			// type from a non-null object.
			array = getJSONArray(jb, "list");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		int len = getLength(array);
		if (len >= 2) {
			bannerList = new HomeBannerList();
			try {
				bannerList.setName(getString(jb, "name"));
				bannerList.setUrl(getString(jb, "url"));
				bannerList.setType(getInt(jb, "type"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			ArrayList<Banner> list = new ArrayList<Banner>();
			for (int i = 0; i < len; i++) {
				try {
					JSONObject jb2 = getJSONObject(array, i);
					Banner banner = parseBanner(jb2);
					if (banner != null) {
						list.add(banner);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Only whole pairs are kept. For example, 5 valid banners give 2 pairs and the fifth
			// is dropped. One valid banner gives null.
			if (list.size() / 2 > 0) {
				for (int i = 0; i < list.size() / 2; i++) {
					bannerList.add(list.get(2 * i));
					bannerList.add(list.get(2 * i + 1));
				}
			} else {
				bannerList = null;
			}
		}
		return bannerList;
	}

	/**
	 * An absent or empty array returns an empty list, not null. A non-empty array where no block
	 * survives returns null.
	 */
	private ArrayList<HomeItem> parseHomeItems(JSONArray array) {
		ArrayList<HomeItem> list = new ArrayList<HomeItem>();

		int len = getLength(array);
		if (len > 0) {
			for (int i = 0; i < len; i++) {
				try {
					JSONObject objectUnit = getJSONObject(array, i);
					ArrayList<Product> products = parseProducts(getJSONArray(objectUnit, "item_list"));
					HomeItemTab homeItemTab = parseHomeItemTab(getJSONObject(objectUnit, "item_head"));
					// A block needs both a product list and a tab with non-empty text; otherwise
					// it is left out.
					if (products != null && homeItemTab != null) {
						HomeItem item = new HomeItem();
						item.setProducts(products);
						item.setHomeItemTab(homeItemTab);
						list.add(item);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (list.size() == 0) {
				list = null;
			}
		}

		return list;
	}

	/**
	 * Returns null both for an empty array and when every product failed to parse.
	 */
	private ArrayList<Product> parseProducts(JSONArray array) {
		ArrayList<Product> list = null;
		int len = getLength(array);
		if (len > 0) {
			list = new ArrayList<Product>();
			for (int i = 0; i < len; i++) {
				Product bean = null;
				try {
					bean = parseProduct(getJSONObject(array, i));
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (bean != null) {
					list.add(bean);
				}
			}
			if (list.size() == 0) {
				list = null;
			}
		}

		return list;
	}

	private Banner parseBanner(JSONObject jb) {
		Banner bannerBean = null;
		if (jb != null) {
			try {
				int jump_type = getInt(jb, "jump_type");
				Image image = new ImageParser().parse(getJSONObject(jb, "img_info"));
				String bannerInfo = getString(jb, "jump_target");
				// A banner needs an image and either a non-empty jump_target or jump_type 4, which
				// is accepted without a target. Any exception, including a missing field, gives
				// null.
				if (image != null && (!TextUtils.isEmpty(bannerInfo) || jump_type == 4)) {
					bannerBean = new Banner();
					bannerBean.setJumpType(jump_type);
					bannerBean.setImage(image);
					bannerBean.setOther_id(getString(jb, "other_id"));
					bannerBean.setInfo(bannerInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return bannerBean;
	}

	private AdGoodsBean parseAdGoods(JSONObject jb) {
		AdGoodsBean adGoodsBean = null;
		JSONArray array;
		if (jb != null) {
			try {
				// The bean is created before any field is read. A failing read therefore returns a
				// bean filled up to that point, not null.
				adGoodsBean = new AdGoodsBean();
				adGoodsBean.setId(getString(jb, "id"));
				adGoodsBean.setOther_id(getString(jb, "other_id"));
				adGoodsBean.setAdvertising_id(getString(jb, "advertising_id"));
				adGoodsBean.setTitle(getString(jb, "title"));
				adGoodsBean.setActivity_id(getString(jb, "activity_id"));
				adGoodsBean.setActivity_type(getString(jb, "activity_type"));
				adGoodsBean.setIs_target(getString(jb, "is_target"));
				adGoodsBean.setJump_type(getInt(jb, "jump_type"));
				adGoodsBean.setBegin_at(getString(jb, "begin_at"));
				adGoodsBean.setEnd_at(getString(jb, "end_at"));
				adGoodsBean.setStatus(getString(jb, "status"));
				adGoodsBean.setImg_info(getString(jb, "img_info"));
				adGoodsBean.setPortrait_id(getString(jb, "portrait_id"));
				adGoodsBean.setCreated_at(getString(jb, "created_at"));
				adGoodsBean.setUpdated_at(getString(jb, "updated_at"));
				adGoodsBean.setVenderId(getString(jb, "venderId"));
				array = getJSONArray(jb, "sku_list");
				// sku_list is set only when it has entries.
				if (array != null && array.length() > 0) {
					ArrayList<AdGoodsBean.SkuInfo2> skulist = new ArrayList<AdGoodsBean.SkuInfo2>();

					for (int i = 0; i < array.length(); i++) {
						JSONObject productObject = getJSONObject(array, i);
						AdGoodsBean.SkuInfo2 info2 = new AdGoodsBean.SkuInfo2();
						info2.setSkuId(getString(productObject, "sku_id"));
						info2.setSkuName(getString(productObject, "sale_price"));
						info2.setSkuCode(getString(productObject, "promo_price"));
						// ImageListParser reads the whole SKU object, not a named sub-object.
						ImageList imgList = new ImageListParser().parse(productObject);
						info2.setImageList(imgList);
						skulist.add(info2);
					}

					adGoodsBean.setSku_list(skulist);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		return adGoodsBean;
	}

	private HomeItemList parseHomeItemList(JSONObject jb) {
		HomeItemList homeItemList = new HomeItemList();
		try {
			// Both reads finish before anything is added. If block_list throws, the featured item
			// already parsed is lost as well.
			HomeItem homeItem = parseHomeItem(getJSONObject(jb, "item_list"));
			ArrayList<HomeItem> homeItems = parseHomeItems(getJSONArray(jb, "block_list"));
			if (homeItem != null) {
				homeItemList.add(homeItem);
			}
			if (homeItems != null) {
				homeItemList.addAll(homeItems);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The featured "item_list" item comes first, followed by the blocks; an empty result
		// becomes null.
		return homeItemList.size() == 0 ? null : homeItemList;
	}

	private HomeItem parseHomeItem(JSONObject jb) {
		HomeItem item = null;
		if (jb != null) {
			ArrayList<Product> products = null;
			HomeItemTab itemTableBean = null;
			try {
				String tabName = getString(jb, "name");
				// An item needs a non-empty "name" for its tab and at least one parsed product in
				// "list".
				if (!TextUtils.isEmpty(tabName)) {
					itemTableBean = new HomeItemTab();
					itemTableBean.setLabel(tabName);
				}
				products = parseProducts(getJSONArray(jb, "list"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (itemTableBean != null && products != null) {
				item = new HomeItem();
				item.setHomeItemTab(itemTableBean);
				item.setProducts(products);
			}
		}

		return item;
	}

	private HomeItemTab parseHomeItemTab(JSONObject jb) {
		HomeItemTab bean = null;
		if (jb != null) {
			try {
				int type = getInt(jb, "type");
				String name = getString(jb, "text");
				String id = getString(jb, "id");
				// type becomes the tab index, text the label and id the value. An empty text gives
				// null.
				if (!TextUtils.isEmpty(name)) {
					bean = new HomeItemTab();
					bean.setTabIndex(type);
					bean.setLabel(name);
					bean.setValue(id);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bean;
	}

	private Product parseProduct(JSONObject jb) {
		Product item = null;
		if (jb != null) {
			try {
				// Any exception from ProductParser is printed, and null is returned.
				item = new ProductParser().parse(jb);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return item;
	}
}
