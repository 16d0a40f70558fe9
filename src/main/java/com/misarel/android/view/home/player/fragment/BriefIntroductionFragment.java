/*
 * Shows a course's introduction page: course name, score, learner count, an HTML description, and
 * cards for the institute and the speaker. Every value is read from the static
 * CurriculumMainActivity.courseData, which must be set before initView runs. initView binds the
 * views, fills them through showCourseInfo, and wires two follow buttons plus four taps that open
 * FollowActivity. Both follow buttons post to one attention endpoint; isSpeaker and sentAttention
 * record which button sent it and with what status, and onResponseSuccess writes the result back
 * into courseData so the stored status and the button agree. onResume repaints both buttons from
 * courseData, so a change made while the fragment was paused shows when it returns.
 */
package com.misarel.android.view.home.player.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.base.BaseLazyFragment;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.view.home.player.CurriculumMainActivity;
import com.misarel.android.view.home.player.FollowActivity;
import com.misarel.android.widget.CircleImageView;
import com.lzy.okgo.model.HttpParams;

/**
 * 简介
 */

public class BriefIntroductionFragment extends BaseLazyFragment {
    /**
     * Institute avatar; tapping it opens FollowActivity with type "mechanism".
     */
    private CircleImageView civHeadPortrait;
    private CircleImageView lecturerHeadPortrait;
    private TextView mechanismName;
    private TextView mechanismBriefIntroduction;
    private TextView lecturerMechanismName;
    private TextView curriculumPeople;
    private TextView curriculumName;
    private TextView curriculumScore;
    /**
     * Renders the course's HTML introduction; it is configured and loaded in showCourseInfo.
     */
    private WebView curriculumIntro;
    /**
     * Institute follow button; its label, text color and background mirror
     * courseData.getAttention().
     */
    private TextView follow;
    /**
     * Speaker follow button; it mirrors courseData.getSpeakerAttention() the same way.
     */
    private TextView lecturerFollow;
    private TextView lecturerMechanismBriefIntroduction;
    /**
     * Star rating, filled from the same score string as curriculumScore.
     */
    private RatingBar rbNormal;
    /**
     * Records which follow button sent the last attention request. Both buttons call the same
     * endpoint and get the same response type, so onResponseSuccess uses this flag to decide
     * whether to set the institute state or the speaker state.
     */
    private boolean isSpeaker = false;
    /**
     * The status sent with the last attention request, of the button that isSpeaker names.
     */
    private String sentAttention;

    /**
     * Left empty because content comes from courseData rather than from a request made here.
     */
    @Override
    protected void initData() {

    }

    /**
     * Paints both follow buttons from courseData. The status "common" means followed and gives the
     * grey "已关注" style; null or any other value gives the "+  关注" style. Called by showCourseInfo
     * and onResume. An exception, such as from a null courseData, ends the method quietly and
     * leaves any button not yet painted as it was.
     */
    private void refreshFollowState() {
        try {
            if (CurriculumMainActivity.courseData.getAttention() != null && CurriculumMainActivity.courseData.getAttention().equals("common")) {
                follow.setText("  已关注  ");
                follow.setTextColor(Color.parseColor("#333333"));
                follow.setBackgroundResource(R.drawable.shape_prescription_input_0);
            } else {
                follow.setText("+  关注  ");
                follow.setBackgroundResource(R.drawable.shape_open_prescription_node);
                follow.setTextColor(context.getResources().getColor(R.color.shape_status_bg));
            }
            // The speaker button is judged independently of the institute button, by the same
            // rule.
            if (CurriculumMainActivity.courseData.getSpeakerAttention() != null && CurriculumMainActivity.courseData.getSpeakerAttention().equals("common")) {
                lecturerFollow.setText("  已关注  ");
                lecturerFollow.setTextColor(Color.parseColor("#333333"));
                lecturerFollow.setBackgroundResource(R.drawable.shape_prescription_input_0);
            } else {
                lecturerFollow.setText("+  关注  ");
                lecturerFollow.setBackgroundResource(R.drawable.shape_open_prescription_node);
                lecturerFollow.setTextColor(context.getResources().getColor(R.color.shape_status_bg));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fills every view from courseData and re-reads each value on every call, so calling it again
     * after courseData is replaced refreshes the page. The whole body sits in one try, so an
     * exception at any step leaves the later fields unchanged.
     */
    public void showCourseInfo() {
        try {
            // The WebView is configured and loaded only when an intro exists; otherwise it keeps
            // whatever it showed before.
            if (CurriculumMainActivity.courseData.getCourseIntro() != null) {
                WebSettings webSettings = curriculumIntro.getSettings();
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                webSettings.setUseWideViewPort(true);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setTextSize(WebSettings.TextSize.LARGEST);//设置字体
                // Text zoom is a percentage, so 300 renders text at three times its normal size,
                // on top of the single-column, wide-viewport, overview layout set above.
                webSettings.setTextZoom(300);
                // With a null base URL, relative links and image paths in the intro HTML have no
                // site to resolve against.
                curriculumIntro.loadDataWithBaseURL(null, CurriculumMainActivity.courseData.getCourseIntro(), "text/html", "utf-8", null);
            }
            curriculumName.setText(CurriculumMainActivity.courseData.getCourseName());
            // A null or empty score shows "0"; for example, "" gives "0", while "4.5" is shown as
            // is.
            if (CurriculumMainActivity.courseData.getScore() != null && !"".equals(CurriculumMainActivity.courseData.getScore())) {
                curriculumScore.setText(CurriculumMainActivity.courseData.getScore());
            } else {
                curriculumScore.setText("0");
            }
            // The count is joined to the suffix, so a count of 120 reads "120人已经学习".
            curriculumPeople.setText(CurriculumMainActivity.courseData.getViewCount() + "人已经学习");
            mechanismName.setText(CurriculumMainActivity.courseData.getInstituteName());
            lecturerMechanismName.setText(CurriculumMainActivity.courseData.getSpeakerName());
            lecturerMechanismBriefIntroduction.setText(CurriculumMainActivity.courseData.getSpeakerIntro());
            mechanismBriefIntroduction.setText(CurriculumMainActivity.courseData.getIntro());
            MedicineUtils.loadAvatar(civHeadPortrait, CurriculumMainActivity.courseData.getLogo());
            MedicineUtils.loadAvatar(lecturerHeadPortrait, CurriculumMainActivity.courseData.getHandPath());
            // Follow buttons are painted here as well as in onResume, so they match courseData on
            // first display.
            refreshFollowState();
            // Runs last. When the score is null, empty or not numeric, parseFloat throws, the
            // catch swallows it, and the rating bar keeps its previous value, while every field
            // above has already been set. A score of "4.5" gives 4.5 stars.
            rbNormal.setRating(Float.parseFloat(CurriculumMainActivity.courseData.getScore()));
        } catch (Exception ignored) {
        }
    }

    /**
     * Only attention requests return BaseStringResponse here. The body is not read; success alone
     * sets the local state to "common" or "delete" and updates the button to match the
     * status that was sent.
     */
    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E response) {
        // Other response types that reach this fragment are ignored.
        if (response instanceof BaseStringResponse) {
            // isSpeaker and sentAttention hold the values from the most recent tap, and those
            // values pick the branch here.
            if (!isSpeaker) {
                if ("delete".equals(sentAttention)) {
                    follow.setText(" +  关注  ");
                    follow.setTextColor(context.getResources().getColor(R.color.shape_status_bg));
                    follow.setBackgroundResource(R.drawable.shape_open_prescription_node);
                    // Storing the new status keeps courseData in step with the button, so the next
                    // tap, refreshFollowState and the FollowActivity extras all see it.
                    CurriculumMainActivity.courseData.setAttention("delete");
                } else {
                    follow.setText("  已关注  ");
                    follow.setTextColor(Color.parseColor("#333333"));
                    follow.setBackgroundResource(R.drawable.shape_prescription_input_0);
                    CurriculumMainActivity.courseData.setAttention("common");
                }
            } else {
                if ("delete".equals(sentAttention)) {
                    lecturerFollow.setText(" +  关注  ");
                    lecturerFollow.setTextColor(Color.parseColor("#ffc9a063"));
                    lecturerFollow.setBackgroundResource(R.drawable.shape_open_prescription_node);
                    CurriculumMainActivity.courseData.setSpeakerAttention("delete");
                } else {
                    lecturerFollow.setText("  已关注  ");
                    lecturerFollow.setTextColor(Color.parseColor("#333333"));
                    lecturerFollow.setBackgroundResource(R.drawable.shape_prescription_input_0);
                    CurriculumMainActivity.courseData.setSpeakerAttention("common");
                }
            }
        }
    }

    /**
     * Binds views, paints them once from courseData, then wires listeners. The follow handlers
     * read courseData when tapped, not when bound, so they act on the status current at that
     * moment.
     */
    @Override
    protected void initView() {
        lecturerMechanismName = rootView.findViewById(R.id.lecturer_mechanism_name);
        lecturerFollow = rootView.findViewById(R.id.lecturer_follow);
        lecturerMechanismBriefIntroduction = rootView.findViewById(R.id.lecturer_mechanism_brief_introduction);
        lecturerHeadPortrait = rootView.findViewById(R.id.lecturer_head_portrait);
        curriculumPeople = rootView.findViewById(R.id.curriculum_people);
        curriculumScore = rootView.findViewById(R.id.curriculum_score);
        curriculumName = rootView.findViewById(R.id.curriculum_name);
        curriculumIntro = rootView.findViewById(R.id.curriculum_intro);
        civHeadPortrait = rootView.findViewById(R.id.civ_head_portrait);
        follow = rootView.findViewById(R.id.follow);
        mechanismName = rootView.findViewById(R.id.mechanism_name);
        mechanismBriefIntroduction = rootView.findViewById(R.id.mechanism_brief_introduction);
        rbNormal=rootView.findViewById(R.id.rb_normal);
        // Must come after the findViewById calls, since showCourseInfo writes to these fields.
        showCourseInfo();
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the coming attention response as belonging to the institute button before
                // any request is sent.
                isSpeaker = false;
                // When already followed ("common"), unfollowing needs confirmation in a dialog;
                // any other state sends a follow request at once with no dialog.
                if (CurriculumMainActivity.courseData.getAttention()!=null&&CurriculumMainActivity.courseData.getAttention().equals("common")) {
                    DialogUtils.showAlertDialog(context, "是否确定取消关注?", "确定", "返回", new DialogUtils.AlertListener() {
                        @Override
                        public void onConfirm(androidx.appcompat.app.AlertDialog dialog) {
                            dialog.dismiss();
                            HttpParams params = new HttpParams();
                            // The institute number goes under the key lecturerNo; the speaker
                            // button sends getSpeakerNo under the same key to the same endpoint.
                            params.put("lecturerNo", CurriculumMainActivity.courseData.getInstituteNo());
                            params.put("status", "delete");
                            // Set just before the request so that onResponseSuccess knows which
                            // state to apply.
                            sentAttention = "delete";
                            requestWithResponse("https://app.example:8443/api/college/institute/attention", params, BaseStringResponse.class, false, null);
                        }

                        @Override
                        public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                            // Cancel only closes the dialog: nothing is sent, and isSpeaker keeps
                            // the value set above.
                            dialog.dismiss();
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
                } else {
                    HttpParams params = new HttpParams();
                    params.put("lecturerNo", CurriculumMainActivity.courseData.getInstituteNo());
                    params.put("status", "common");
                    sentAttention = "common";
                    requestWithResponse("https://app.example:8443/api/college/institute/attention", params, BaseStringResponse.class, false, null);
                }
            }
        });
        lecturerFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaker counterpart of the institute handler, sending getSpeakerNo instead of
                // getInstituteNo and marking the response as the speaker's.
                isSpeaker = true;
                if (CurriculumMainActivity.courseData.getSpeakerAttention()!=null&&CurriculumMainActivity.courseData.getSpeakerAttention() .equals("common")) {
                    DialogUtils.showAlertDialog(context, "是否确定取消关注?", "确定", "返回", new DialogUtils.AlertListener() {
                        @Override
                        public void onConfirm(androidx.appcompat.app.AlertDialog dialog) {
                            dialog.dismiss();
                            HttpParams params = new HttpParams();
                            params.put("lecturerNo", CurriculumMainActivity.courseData.getSpeakerNo());
                            params.put("status", "delete");
                            sentAttention = "delete";
                            requestWithResponse("https://app.example:8443/api/college/institute/attention", params, BaseStringResponse.class, false, null);
                        }

                        @Override
                        public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
                } else {
                    HttpParams params = new HttpParams();
                    params.put("lecturerNo", CurriculumMainActivity.courseData.getSpeakerNo());
                    params.put("status", "common");
                    sentAttention = "common";
                    requestWithResponse("https://app.example:8443/api/college/institute/attention", params, BaseStringResponse.class, false, null);
                }
            }
        });
        // The speaker avatar and the speaker row below both open FollowActivity with type
        // "lecturer", the speaker number, and isFollow set to "common" or "noCommon" from the
        // stored status.
        lecturerHeadPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FollowActivity.class);
                intent.putExtra("type", "lecturer");
                intent.putExtra("lecturerNo", CurriculumMainActivity.courseData.getSpeakerNo());
                if (CurriculumMainActivity.courseData.getSpeakerAttention()!=null&&CurriculumMainActivity.courseData.getSpeakerAttention() .equals("common")) {
                    intent.putExtra("isFollow", "common");
                } else {
                    intent.putExtra("isFollow", "noCommon");
                }
                startActivity(intent);
            }
        });
        rootView.findViewById(R.id.ll_lecturer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FollowActivity.class);
                intent.putExtra("type", "lecturer");
                intent.putExtra("lecturerNo", CurriculumMainActivity.courseData.getSpeakerNo());
                if (CurriculumMainActivity.courseData.getSpeakerAttention()!=null&&CurriculumMainActivity.courseData.getSpeakerAttention().equals("common")) {
                    intent.putExtra("isFollow", "common");
                } else {
                    intent.putExtra("isFollow", "noCommon");
                }
                startActivity(intent);
            }
        });
        // The institute avatar and row do the same with type "mechanism" and the institute number,
        // still under the extra key lecturerNo.
        rootView.findViewById(R.id.civ_head_portrait).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FollowActivity.class);
                intent.putExtra("type", "mechanism");
                intent.putExtra("lecturerNo", CurriculumMainActivity.courseData.getInstituteNo());
                if (CurriculumMainActivity.courseData.getAttention()!=null&&CurriculumMainActivity.courseData.getAttention().equals("common")) {
                    intent.putExtra("isFollow", "common");
                } else {
                    intent.putExtra("isFollow", "noCommon");
                }
                startActivity(intent);
            }
        });
        rootView.findViewById(R.id.ll_mechanism).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FollowActivity.class);
                intent.putExtra("type", "mechanism");
                intent.putExtra("lecturerNo", CurriculumMainActivity.courseData.getInstituteNo());
                if (CurriculumMainActivity.courseData.getAttention()!=null&&CurriculumMainActivity.courseData.getAttention().equals("common")) {
                    intent.putExtra("isFollow", "common");
                } else {
                    intent.putExtra("isFollow", "noCommon");
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_brief_introduction;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repaints only the follow buttons, not the rest of the page, each time the fragment
        // resumes.
        refreshFollowState();
    }
}
