/*
 * Shows the full detail page for one item passed in the intent extra "detail" as a serialized
 * SpecialDiseaseAllResponse. BaseActivity's hooks call setLayout for the layout and title and
 * initView to bind views and fill them. Blank text fields get placeholder text, and usage and spec
 * strings are assembled from dose form, dose, frequency and duration when the item has none of its
 * own. Three comma-separated image strings each feed a two-column grid, or an empty-state label
 * when blank. An HTML case description is rendered in a WebView. If the extra is missing, the
 * views are found but none is filled.
 */
package com.misarel.android.view.home.special;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.ImagePreviewAdapter;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.SpecialDiseaseAllResponse;
import com.misarel.android.utils.MedicineUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ZfDetailActivity extends BaseActivity {

    /**
     * Bound once in initView; each is written at most once per screen.
     */
    private TextView title, price, doctorName, diagnosis, bewrite, medicine, take, badEffect, diet, remark, advice, doctorRemark;
    private TextView diseaseCaseEmptyText, specification, makeImagesEmptyText, detailImagesEmptyText;
    private TextView imagesEmptyText;
    private WebView diseaseCaseView;
    private RecyclerView imagesList, detailImagesList, makeImagesList;
    private SpecialDiseaseAllResponse response;

    /**
     * Start as empty strings, so when the dose form matches no branch below, the usage and
     * specification views show empty text rather than null.
     */
    private String usage;
    private String spec;

    public ZfDetailActivity() {
        usage = "";
        spec = "";
    }

    @Override
    protected void setLayout() {
        // Supplies both the content layout and the title resource to the base class.
        setLayoutView(R.layout.activity_zfdetail, R.string.title_app_activity_zf);
    }

    @Override
    protected void initView() {
        doctorRemark = (TextView) findViewById(R.id.zf_home_doctor_remark);
        advice = (TextView) findViewById(R.id.zf_home_list_advice);
        //专方名称
        title = (TextView) findViewById(R.id.zf_home_list_title);
        //专方价格
        price = (TextView) findViewById(R.id.zf_home_list_price);
        //专方医生名称
        doctorName = (TextView) findViewById(R.id.zf_home_list_doctorName);

        diagnosis = (TextView) findViewById(R.id.zf_home_list_diagnosis_title);
        bewrite = (TextView) findViewById(R.id.zf_home_list_bewrite);
        medicine = (TextView) findViewById(R.id.zf_home_list_medicine);
        take = (TextView) findViewById(R.id.zf_home_list_take);
        badEffect = (TextView) findViewById(R.id.zf_home_list_badEffect);
        diet = (TextView) findViewById(R.id.zf_home_list_diet);
        remark = (TextView) findViewById(R.id.zf_home_list_remark);

        imagesList = (RecyclerView) findViewById(R.id.zf_home_list_images);
        imagesEmptyText = (TextView) findViewById(R.id.tv_home_list_images);

        diseaseCaseView = (WebView) findViewById(R.id.zf_home_list_diseaseCase);
        diseaseCaseEmptyText = (TextView) findViewById(R.id.tv_zf_home_list_diseaseCase);

        specification = (TextView) findViewById(R.id.zf_home_list_specifications);

        detailImagesList = (RecyclerView) findViewById(R.id.zf_home_detail_list_images);
        detailImagesEmptyText = (TextView) findViewById(R.id.tv_home_detail_list_images);

        makeImagesList = (RecyclerView) findViewById(R.id.zf_home_make_list_images);
        makeImagesEmptyText = (TextView) findViewById(R.id.tv_home_make_list_images);


        // Null when the launching intent has no "detail" extra; then everything below is skipped.
        response = (SpecialDiseaseAllResponse) getIntent().getSerializableExtra("detail");
        if (response != null) {
            title.setText(response.name);
            price.setText("¥" + MedicineUtils.formatFloatCents(response.price));
            // Each text field falls back to the same placeholder text when null or empty, as
            // TextUtils.isEmpty treats both alike.
            if (!TextUtils.isEmpty(response.doctorName)) {
                doctorName.setText(response.doctorName);
            } else {
                doctorName.setText("暂无");
            }
            if (!TextUtils.isEmpty(response.diagnosis)) {
                diagnosis.setText(response.diagnosis);
            } else {
                diagnosis.setText("暂无");
            }
            if (!TextUtils.isEmpty(response.bewrite)) {
                bewrite.setText(response.bewrite);
            } else {
                bewrite.setText("暂无");
            }
            if (!TextUtils.isEmpty(response.medicine)) {
                medicine.setText(response.medicine);
            } else {
                medicine.setText("暂无");
            }
            // The advice view is filled from treatment, not from a field named advice.
            if (!TextUtils.isEmpty(response.treatment)) {
                advice.setText(response.treatment);
            } else {
                advice.setText("暂无");
            }
            if (!TextUtils.isEmpty(response.doctorRemark)) {
                doctorRemark.setText(response.doctorRemark);
            } else {
                doctorRemark.setText("暂无");
            }
            //未填写用法时按剂型拼接
            if (!TextUtils.isEmpty(response.usage)) {
                // An explicit usage string always wins over the assembled one.
                usage = response.usage;
            } else {
                // Example: handleTypeCN matching the first branch with treatmentPer 2 and dose 150
                // gives "每天1剂,每剂2次,每次150ml".
                if ("汤剂".equals(response.handleTypeCN)) {
                    usage = "每天1剂" + "," + "每剂" + response.treatmentPer + "次" + "," + "每次" + response.dose + "ml";
                } else if ("膏方".equals(response.handleTypeCN)) {
                    // Within this form, two decoctMedicineCN values use a fixed one-pack dose
                    // instead of a gram amount.
                    if ("流浸膏".equals(response.decoctMedicineCN) || "切片膏".equals(response.decoctMedicineCN)) {
                        usage = "每日" + response.treatmentPer + "次" + "," + "每次1包";
                    } else {
                        usage = "每日" + response.treatmentPer + "次" + "," + "每次" + response.dose + "克";
                    }
                } else if ("蜜丸".equals(response.handleTypeCN) || "水丸".equals(response.handleTypeCN) || "粉剂".equals(response.handleTypeCN)) {
                    usage = "每日" + response.treatmentPer + "次" + "," + "每次" + response.dose + "克";
                } else if ("胶囊".equals(response.handleTypeCN)) {
                    usage = "每日" + response.treatmentPer + "次" + "," + "每次" + response.dose + "粒";
                }
            }
            take.setText(usage);
            //未填写规格时按剂型拼接
            if (!TextUtils.isEmpty(response.spec)) {
                // An explicit spec string always wins over the assembled one.
                spec = response.spec;
            } else {
                // Example: treatmentNum 7 for the first form gives the form name followed by ",
                // 共7剂".
                if ("汤剂".equals(response.handleTypeCN)) {
                    spec = response.handleTypeCN + ", 共" + response.treatmentNum + "剂";
                } else if ("膏方".equals(response.handleTypeCN)) {
                    if ("流浸膏".equals(response.decoctMedicineCN) || "切片膏".equals(response.decoctMedicineCN)) {
                        spec = response.handleTypeCN + ", 约用" + response.treatmentNum + "天" + ", 每包约20克";
                    } else {
                        // Other decoction kinds put decoctMedicineCN in parentheses after the form
                        // name.
                        spec = response.handleTypeCN + "(" + response.decoctMedicineCN + ")" + ", 约用" + response.treatmentNum + "天";
                    }
                } else if ("蜜丸".equals(response.handleTypeCN) || "水丸".equals(response.handleTypeCN) || "粉剂".equals(response.handleTypeCN) || "胶囊".equals(response.handleTypeCN)) {
                    spec = response.handleTypeCN + ", 约用" + response.treatmentNum + "天";
                }
            }
            specification.setText(spec);

            // These three fields use a different fallback text from the fields above.
            if (TextUtils.isEmpty(response.badEffect)) {
                badEffect.setText("尚未明确");
            } else {
                badEffect.setText(response.badEffect);
            }
            if (TextUtils.isEmpty(response.diet)) {
                diet.setText("尚未明确");
            } else {
                diet.setText(response.diet);
            }
            // treatment feeds the remark view as well as the advice view.
            if (TextUtils.isEmpty(response.treatment)) {
                remark.setText("尚未明确");
            } else {
                remark.setText(response.treatment);
            }

            // Example: "a.jpg,b.jpg," splits into two items, because String.split drops trailing
            // empty strings.
            if (!TextUtils.isEmpty(response.images)) {
                List<String> datas = new ArrayList<>();
                try {
                    String[] images = response.images.split(",");
                    datas.addAll(Arrays.asList(images));
                } catch (Exception e) {
                    datas.add(response.images);
                }
                // Two images per row; the item animator only animates later adapter changes.
                imagesList.setLayoutManager(new GridLayoutManager(mContext, 2));
                imagesList.setItemAnimator(new DefaultItemAnimator());
                // The activity is passed as the adapter's context together with the split list.
                ImagePreviewAdapter imagePreviewAdapter = new ImagePreviewAdapter(this, datas);
                imagesList.setAdapter(imagePreviewAdapter);
                imagePreviewAdapter.notifyDataSetChanged();
                imagesList.setVisibility(View.VISIBLE);
                imagesEmptyText.setVisibility(View.GONE);
            } else {
                imagesEmptyText.setVisibility(View.VISIBLE);
                imagesList.setVisibility(View.GONE);
            }

            // Same split-and-grid handling as the first image list, for the detail images.
            if (!TextUtils.isEmpty(response.detailImages)) {
                List<String> datas = new ArrayList<>();
                try {
                    String[] images = response.detailImages.split(",");
                    datas.addAll(Arrays.asList(images));
                } catch (Exception e) {
                    datas.add(response.detailImages);
                }
                detailImagesList.setLayoutManager(new GridLayoutManager(mContext, 2));
                detailImagesList.setItemAnimator(new DefaultItemAnimator());
                ImagePreviewAdapter imagePreviewAdapter = new ImagePreviewAdapter(this, datas);
                detailImagesList.setAdapter(imagePreviewAdapter);
                detailImagesList.setVisibility(View.VISIBLE);
                detailImagesEmptyText.setVisibility(View.GONE);
            } else {
                detailImagesList.setVisibility(View.GONE);
                detailImagesEmptyText.setVisibility(View.VISIBLE);
            }

            // Same handling again, for the single makeImage string field.
            if (!TextUtils.isEmpty(response.makeImage)) {
                List<String> datas = new ArrayList<>();
                try {
                    String[] images = response.makeImage.split(",");
                    datas.addAll(Arrays.asList(images));
                } catch (Exception e) {
                    datas.add(response.makeImage);
                }
                makeImagesList.setLayoutManager(new GridLayoutManager(mContext, 2));
                makeImagesList.setItemAnimator(new DefaultItemAnimator());
                ImagePreviewAdapter imagePreviewAdapter = new ImagePreviewAdapter(this, datas);
                makeImagesList.setAdapter(imagePreviewAdapter);
                makeImagesList.setVisibility(View.VISIBLE);
                makeImagesEmptyText.setVisibility(View.GONE);
            } else {
                makeImagesList.setVisibility(View.GONE);
                makeImagesEmptyText.setVisibility(View.VISIBLE);
            }

            // The case description is treated as an HTML fragment, not plain text.
            if (!TextUtils.isEmpty(response.diseaseCase)) {
                diseaseCaseView.setVisibility(View.VISIBLE);
                WebSettings settings = diseaseCaseView.getSettings();
                // Single-column layout with a wide viewport and overview mode fits the HTML to the
                // screen width.
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);
                settings.setTextSize(WebSettings.TextSize.LARGEST);
                // Text zoom is a percentage, so 300 draws text at three times normal size.
                settings.setTextZoom(300);
                // A null base URL gives relative links or images in the HTML nothing to resolve
                // against; the content is loaded from the string as UTF-8.
                diseaseCaseView.loadDataWithBaseURL(null, response.diseaseCase, "text/html", "utf-8", null);
                diseaseCaseEmptyText.setVisibility(View.GONE);
            } else {
                // No HTML: only the empty label is shown and the WebView is hidden.
                diseaseCaseEmptyText.setVisibility(View.VISIBLE);
                diseaseCaseView.setVisibility(View.GONE);
            }
        }
    }
}
