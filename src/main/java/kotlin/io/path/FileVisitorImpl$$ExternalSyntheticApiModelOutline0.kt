/*
 * Groups one-line static calls that each take a Material Components view or transition, a crop
 * activity or an Indicator and make a single framework getter or setter call on it, returning that
 * call's result. The methods keep no state and do not depend on one another, so callers may use
 * them in any order. They share the names m, m_2 and m$1 and are told apart only by their
 * parameter lists.
 */
package kotlin.io.path

import android.animation.StateListAnimator
import android.transition.PathMotion
import android.view.ViewOutlineProvider
import android.view.ViewStructure
import android.view.WindowInsets
import android.view.autofill.AutofillId
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.navigation.NavigationBarItemView
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.transition.platform.MaterialContainerTransform
import com.theartofdev.edmodo.cropper.CropImageActivity
import com.wang.avi.Indicator

// Static forwarders to framework methods of newer API levels.
public object `FileVisitorImpl$$ExternalSyntheticApiModelOutline0` {
  @JvmStatic
  public fun m(floatingActionButton: FloatingActionButton): Float =
      floatingActionButton.translationZ

  /**
   * Named m_2 because a one-argument FloatingActionButton overload named m already exists for
   * translationZ; Kotlin cannot overload on return type alone.
   */
  @JvmStatic
  public fun m_2(floatingActionButton: FloatingActionButton): StateListAnimator? =
      floatingActionButton.stateListAnimator

  @JvmStatic
  public fun m(materialContainerTransform: MaterialContainerTransform): PathMotion? =
      materialContainerTransform.getPathMotion()

  @JvmStatic
  public fun m(snackbarBaseLayout: BaseTransientBottomBar.SnackbarBaseLayout): WindowInsets? =
      snackbarBaseLayout.getRootWindowInsets()

  @JvmStatic
  public fun m(textInputLayout: TextInputLayout): AutofillId? =
      textInputLayout.getAutofillId()

  /**
   * A null provider is passed straight to setOutlineProvider with no check here.
   */
  @JvmStatic
  public fun m(appBarLayout: AppBarLayout, viewOutlineProvider:
      ViewOutlineProvider?) = appBarLayout.setOutlineProvider(viewOutlineProvider)

  @JvmStatic
  public fun m(materialToolbar: MaterialToolbar, blocksFocus: Boolean) =
      materialToolbar.setTouchscreenBlocksFocus(blocksFocus)

  @JvmStatic
  public fun m(floatingActionButton: FloatingActionButton,
      stateListAnimator: StateListAnimator?) = floatingActionButton.setStateListAnimator(stateListAnimator)

  /**
   * Asks the view to recompute its outline from its current provider; the setter below installs
   * that provider.
   */
  @JvmStatic
  public fun m(shapeableImageView: ShapeableImageView) =
      shapeableImageView.invalidateOutline()

  @JvmStatic
  public fun m(shapeableImageView: ShapeableImageView,
      viewOutlineProvider: ViewOutlineProvider?) = shapeableImageView.setOutlineProvider(viewOutlineProvider)

  @JvmStatic
  public fun m(navigationBarItemView: NavigationBarItemView, enabled: Boolean
      ) = navigationBarItemView.setDefaultFocusHighlightEnabled(enabled)

  /**
   * Fills the autofill structure for the layout's own view; the m$1 variant with the same
   * parameters fills the virtual structure instead.
   */
  @JvmStatic
  public fun m(textInputLayout: TextInputLayout, viewStructure: ViewStructure,
      flags: Int) = textInputLayout.onProvideAutofillStructure(viewStructure, flags)

  /**
   * The outcome of the permission request arrives later through the activity's result callback,
   * not from this call.
   */
  @JvmStatic
  public fun m(cropImageActivity: CropImageActivity, permissions: Array<String>, requestCode: Int) =
      cropImageActivity.requestPermissions(permissions, requestCode)

  @JvmStatic
  public fun m(indicator: Indicator, x: Float, y: Float) = indicator.setHotspot(x, y)

  /**
   * Reads elevation, while the one-argument m reads translationZ; the distinct name keeps the two
   * signatures apart.
   */
  @JvmStatic
  public fun `m$1`(floatingActionButton: FloatingActionButton): Float =
      floatingActionButton.elevation

  @JvmStatic
  public fun `m$1`(textInputLayout: TextInputLayout,
      viewStructure: ViewStructure, flags: Int) = textInputLayout.onProvideAutofillVirtualStructure(viewStructure,
      flags)
}
