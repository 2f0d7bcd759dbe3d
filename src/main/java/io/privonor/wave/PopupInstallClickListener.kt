package io.privonor.wave

/**
 * Reports a click on the pop-up banner's install button.
 */
internal class PopupInstallClickListener(private val presenter: VastVideoPresenter) : () -> Unit {
    /**
     * Only forwards the click to the presenter's view model.
     */
    override fun invoke() {
        presenter.viewModel.onPopupBannerClick()
    }
}
