/*
 * One page of the theme preview pager, built from its arguments bundle. An "image" type shows a
 * preview bitmap scaled to the screen height, and any other type shows a notice page with a hand,
 * five stars and a message. The notice page sets up two scale animations, a StarHandler, a
 * StarSequenceRunnable and a single-thread executor. StarHandler reads star1 to star5, noticeText
 * and noticeAnimation straight from this fragment's package-visible fields. The executor is shut
 * down when the fragment is destroyed.
 */
package com.zenlanor.cma.clauncher.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.cma.clauncher.util.AppUtils;
import com.zenlanor.cma.clauncher.theme.themeapp.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PreviewFragment extends Fragment
{

  int pageIndex = 1;
  private String type;
  private String path;

  ImageView handImage;
  ImageView star1;
  ImageView star2;
  ImageView star3;
  ImageView star4;
  ImageView star5;
  TextView noticeText;
  ScaleAnimation noticeAnimation;

  ExecutorService executor;

  ScaleAnimation handAnimation;

  /**
   * newInstance is the way to create pages, because onCreate reads getArguments() without a null
   * check; the bundle must hold "type" and, for image pages, "path".
   */
  public static PreviewFragment newInstance(Bundle arguments)
  {
    PreviewFragment fragment = new PreviewFragment();
    fragment.setArguments(arguments);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    // type decides both the layout and the branch taken in onCreateView; the comparison ignores
    // case, so the "image" value from buildFragments matches.
    type = args.getString("type");
    if ("IMAGE".equalsIgnoreCase(type))
    {
      path = args.getString("path");
    }

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View rootView;
    if ("IMAGE".equalsIgnoreCase(type))
    {
      rootView = inflater.inflate(R.layout.preview_slide_page, container, false);
      ViewGroup previewImage = (ViewGroup) rootView.findViewById(R.id.preview_imageview);
      ViewGroup previewText = (ViewGroup) rootView.findViewById(R.id.preview_textview);

      // loadPreviewBitmap may return null; the image then keeps its layout size and gets no
      // bitmap, but the image container is still shown.
      Bitmap bitmap = AppUtils.loadPreviewBitmap(getActivity(), path);
      if (bitmap != null)
      {
        ImageView image = (ImageView) previewImage.findViewById(R.id.preview_theme_image);
        Context activity = getActivity();
        // With no attached activity both height and density are 0, so the computed size becomes 0
        // by 0.
        int height =
            activity == null ? 0 : activity.getResources().getDisplayMetrics().heightPixels;

        float density =
            activity == null ? 0 : activity.getResources().getDisplayMetrics().density;

        // leave 200dp of the screen height for the surrounding layout
        height = (int) (height - density * 200.0F);
        // Width keeps the bitmap's aspect ratio at the new height, in integer math: a 720x1280
        // bitmap on a 1920 px, density 3 screen gets height 1920 - 600 = 1320 and width 720 * 1320
        // / 1280 = 742.
        int width = bitmap.getWidth() * height / bitmap.getHeight();
        image.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        image.setImageBitmap(bitmap);
      }

      // The text container is hidden, so image pages show only the picture.
      previewImage.setVisibility(View.VISIBLE);
      previewText.setVisibility(View.GONE);

    }
    else
    {
      // Any type other than image, including a missing one, gets the notice page.
      rootView = inflater.inflate(R.layout.preview_notice_page, container, false);
      handImage = (ImageView) rootView.findViewById(R.id.iv_hand);
      star1 = (ImageView) rootView.findViewById(R.id.iv_star1);
      star2 = (ImageView) rootView.findViewById(R.id.iv_star2);
      star3 = (ImageView) rootView.findViewById(R.id.iv_star3);
      star4 = (ImageView) rootView.findViewById(R.id.iv_star4);
      star5 = (ImageView) rootView.findViewById(R.id.iv_star5);
      noticeText = (TextView) rootView.findViewById(R.id.tv_notice2);
      // The Handler is created here on the UI thread, so its messages are handled on that thread,
      // where the views may be touched.
      starHandler = new StarHandler(this);
      starSequence = new StarSequenceRunnable(this);
      // A single worker thread, so tasks submitted to it run one after another in order.
      executor = Executors.newSingleThreadExecutor();

      // Shrinks the hand to 80% over 500 ms, pivoting on its top-left corner; ScaleEndListener is
      // told when it ends.
      handAnimation =
          new ScaleAnimation(
              1.0F,
              0.8F,
              1.0F,
              0.8F,
              Animation.RELATIVE_TO_SELF,
              0.0F,
              Animation.RELATIVE_TO_SELF,
              0.0F);
      handAnimation.setDuration(500L);
      handAnimation.setAnimationListener(new ScaleEndListener(this));

      // Grows the notice text from nothing to full size around its centre; fillAfter keeps it at
      // full size once done instead of snapping back.
      noticeAnimation =
          new ScaleAnimation(
              0.0F,
              1.0F,
              0.0F,
              1.0F,
              Animation.RELATIVE_TO_SELF,
              0.5F,
              Animation.RELATIVE_TO_SELF,
              0.5F);
      noticeAnimation.setDuration(500L);
      noticeAnimation.setFillAfter(true);
    }

    return rootView;
  }

  StarHandler starHandler;

  StarSequenceRunnable starSequence;

  @Override
  public void onDestroy()
  {
    // The null check covers image pages, which never create an executor; shutdown stops it from
    // taking new tasks.
    if (executor != null)
    {
      executor.shutdown();
    }
    super.onDestroy();
  }

}
