/*
 * Backs the album-creation screen in two parts. The first fetches area data and keeps a province
 * list in the same order as the raw area list, so getCityList(position) can answer for a chosen
 * province. The second drives the tag flow layout: stored hot tags are loaded off the main thread,
 * updateTagList reshapes tagList according to tagMode, and bindTagView attaches an adapter and
 * click and select listeners. tagList, tagMode and selectedTags are shared between those
 * callbacks, and bindTagView does nothing while no view is attached.
 */
package com.pelvolio.home.createalbum;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.model.AreaData;
import com.pelvolio.dao.model.AreaDataCity;
import com.pelvolio.dao.model.AreaDataList;
import com.pelvolio.dao.model.AreaDataProvince;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.presenter.UserCenterPresenter2;
import com.pelvolio.task.KaolaTask;
import com.pelvolio.util.AppPreferenceUtils;
import com.pelvolio.util.CommonDialogUtil;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.widget.flowlayout.FlowLayout;
import com.pelvolio.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Set;

/**
 * 创建专辑Presenter
 */
public class CreateAlbumPresenter extends BasePresenter<CreateAlbumContract.TagFlowView> {

    /**
     * 之前是否已经加载成功省市区数据
     */
    private boolean dataLoaded;

    /**
     * 省市区数据
     */
    public ArrayList<AreaData> areaDataList;

    private String keyword = "";

    /**
     * 省列表
     */
    public ArrayList<AreaDataProvince> provinces = new ArrayList<AreaDataProvince>();

    /**
     * 标签列表
     */
    private ArrayList<String> tagList = new ArrayList();

    /**
     * 选择的标签列表
     */
    private ArrayList<String> selectedTags = new ArrayList<>();

    /**
     * 标签处理模式
     */
    public int tagMode = 0;

    /**
     * Clears both lists first because setAreaData appends to provinces; without this a second call
     * would add every province again. The result arrives later in the callback, and provinces
     * stays empty until a successful response.
     */
    public void loadAreaData() {
        if (areaDataList != null) {
            areaDataList.clear();
        }

        if (provinces != null) {
            provinces.clear();
        }

        UserCenterPresenter2 userCenterPresenter = new UserCenterPresenter2(KaolaApplication.appContext);
        userCenterPresenter.requestAreaData(
                null,
                new UserCenterPresenter2.AreaDataCallback() {
                    @Override
                    public void onAreaDataResult(boolean isSuccess, AreaDataList areaDataList, String msgExtra) {

                        if (isSuccess) {
                            //成功获取到省市区数据
                            setAreaData(areaDataList);
                        }

                        if (!isSuccess) {
                            // On failure msgExtra carries either a code or a message: "7" shows
                            // the login-failure string, "8" shows the token-expired string, and
                            // anything else is shown as the toast text itself.
                            if ("7".equals(msgExtra)) {
                                ToastUtil2.showShortToast(getContext(), getContextSafe().getString(R.string.login_failure_str));
                            } else if ("8".equals(msgExtra)) {
                                ToastUtil2.showShortToast(getContext(), getContextSafe().getString(R.string.token_expired));
                            } else {
                                ToastUtil2.showShortToast(getContext(), msgExtra);
                            }
                        }
                    }
                }
        );
    }

    public ArrayList<AreaDataProvince> getProvinces() {
        return provinces;
    }

    /**
     * Keeps the response list by reference and copies only the code and name of each entry into a
     * new province, in the same order, so provinces.get(i) and areaDataList.get(i) describe the
     * same province. A null or empty response leaves the lists and dataLoaded as they were.
     */
    private void setAreaData(AreaDataList dataList) {
        if (dataList != null && !ListUtil.isEmpty(dataList.dataList)) {
            this.areaDataList = dataList.dataList;
            for (int i = 0; i < areaDataList.size(); i++) {
                AreaDataProvince province = new AreaDataProvince();
                province.code = areaDataList.get(i).code;
                province.name = areaDataList.get(i).name;
                provinces.add(province);
            }
            dataLoaded = true;
        }
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    /**
     * Returns the city list of the province at that index, or null when no data is loaded or the
     * index is past the end; the index is meant to match provinces.
     */
    public ArrayList<AreaDataCity> getCityList(int position) {
        ArrayList<AreaDataCity> cities = null;
        if (areaDataList != null && position < areaDataList.size()) {
            cities = areaDataList.get(position).cityList;
        }

        return cities;
    }

    public void showAddTagDialog() {
        final Activity activity = getActivity();
        CommonDialogUtil commonDialogUtil = new CommonDialogUtil();
        commonDialogUtil.setEditOperationListener(new CommonDialogUtil.EditOperationListener() {
            @Override
            public void onSelect(String value) {

            }

            @Override
            public void onConfirm() {

            }
        });
        commonDialogUtil.showAddTagDialog(activity, 8);
    }

    /**
     * Replaces tagList with the stored hot tags in the background, then binds on completion, so
     * updateTagList works on the freshly loaded list with the current tagMode.
     */
    public void loadTags() {
        KaolaTask<Object> kaolaTask = new KaolaTask<Object>() {
            @Override
            protected Object doInBackground(Object[] objects) {
                tagList.clear();
                tagList = AppPreferenceUtils.getHotTags(getActivity());
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                bindTagView();
            }
        };

        kaolaTask.execute();
    }

    /**
     * An empty word is the placeholder appended in mode 1; clicking it switches to mode 2 and
     * reloads, so the full list plus an add entry is shown. A word matching the add label opens
     * the add-tag dialog.
     */
    private void handleTagClick(String word) {
        if (StringUtils.isEmpty(word)) {
            tagMode = 2;
            loadTags();
        } else if (StringUtils.isMatch(word, "添加标签")) { //添加标签
            showAddTagDialog();
        }
    }

    /**
     * Reshapes tagList before building the adapter over it; the click and select listeners later
     * read tagList by position.
     */
    public void bindTagView() {
        updateTagList(tagMode);

        final LayoutInflater mInflater = LayoutInflater.from(getActivity());
        final CreateAlbumContract.TagFlowView viewInterface = getView();
        if (viewInterface != null) {
            viewInterface.getFlowLayout().setAdapter(new com.pelvolio.widget.flowlayout.TagAdapter<String>(tagList) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) mInflater.inflate(R.layout.tag_tv, viewInterface.getFlowLayout(), false);
                    // The empty placeholder is drawn with an edit icon at its minimum size;
                    // setBounds is needed because setCompoundDrawables does not size the drawable
                    // itself.
                    if (StringUtils.isEqual("", s)) {
                        Drawable drawable = getActivity().getResources().getDrawable(R.drawable.ic_edit);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv.setCompoundDrawables(drawable, null, null, null);
                    }
                    tv.setText(s);
                    return tv;
                }

                @Override
                public boolean isSelected(int position, String s) {
                    return s.equals("]");
                }
            });

            viewInterface.getFlowLayout().setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    String word = tagList.get(position);
                    handleTagClick(word);
                    return true;
                }
            });

            viewInterface.getFlowLayout().setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {
                    // Rebuilds selectedTags from scratch on each change, mapping every selected
                    // position to its tag text; positions outside tagList add nothing.
                    selectedTags.clear();
                    for (Integer itr : selectPosSet) {
                        int size = tagList.size();
                        for (int i = 0; i < size; i++) {
                            if (itr == i) {
                                selectedTags.add(tagList.get(i));
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 根据不同的标签模式更新不同的标签列表数据
     *
     * @param mode
     */
    public void updateTagList(int mode) {
        // Mode 0 resets to the add label alone. Mode 1 trims to the first three tags plus an empty
        // placeholder, but only when there are more than three: [a, b, c, d, e] becomes [a, b, c,
        // ""], while [a, b] stays as it is. Mode 2 appends the add entry to the current list.
        switch (mode) {
            case 0:
                tagList.clear();
                tagList.add("添加标签");
                break;
            case 1:
                if (tagList.size() > 3) {
                    ArrayList<String> hotStrings = new ArrayList<>();
                    for (int i = 0, size = tagList.size(); i < size; i++) {
                        if (i < 3) {
                            hotStrings.add(tagList.get(i));
                        }
                    }
                    hotStrings.add("");
                    tagList = hotStrings;
                }
                break;
            case 2:
                tagList.add("+  添加标签");
                break;
        }
    }

}
