/*
 * Screen for creating or editing a promotion product: its name, price, currency and a
 * square-cropped picture. onCreate takes the product to edit from PromotionsManager. Once the view
 * exists, setData fills the fields and starts LoadCurrencyTask, which loads the currency spinner
 * whose selection feeds valueCurrency. A picture passes from the chooser or an activity result
 * through compression and the cropper to setPicture, which stores PNG bytes on the product and
 * marks a photo as selected for validateFields. saveProduct validates the fields, uploads any
 * picture bytes first and then hands the product to ProductPresenter, whose result comes back
 * through onProductSaved.
 */
package com.torradex.mibarrio.app.ui.promos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torradex.android.currencie.UtilsCurrencies;
import com.torradex.android.data.model.parse.BusinessPromoProduct;
import com.torradex.android.events.ProductPromoEvent;
import com.torradex.android.media.image.ImageCompressionAsyncTask;
import com.torradex.android.media.image.ImageCompressionToBytesAsyncTask;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.logging.ToastD;
import com.torradex.android.views.ProductPromoView;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.adapters.CurrencyAutoCompleteAdapter;
import com.torradex.mibarrio.app.common.task.LoadImageTaskFromIntentTask;
import com.torradex.mibarrio.app.common.utils.PictureUtils;
import com.torradex.mibarrio.app.data.managers.ProductsManager;
import com.torradex.mibarrio.app.data.managers.PromotionsManager;
import com.torradex.mibarrio.app.ui.register.BaseValidatePhotoFragment;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.SaveCallback;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class CreateProductFragment extends BaseValidatePhotoFragment implements ProductPromoView
        , AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    private static final String TAG = CreateProductFragment.class.getSimpleName();
    /**
     * Built once by the first LoadCurrencyTask to finish and reused afterwards; both selection
     * callbacks read currency strings from it by position.
     */
    private CurrencyAutoCompleteAdapter adapter;


    @Bind(R.id.editext_name)
    MaterialEditText mEditextName;
    @Bind(R.id.image_product)
    ImageButton mImageProduct;
    @Bind(R.id.editext_price)
    MaterialEditText mEditextPrice;
    @Bind(R.id.spinner)
    Spinner mSpinnerExchanges;


    /**
     * Latest loader started for a cropped result; onActivityResult cancels and replaces it, and
     * onDestroy cancels it.
     */
    private LoadImageTaskFromIntentTask loadImageTask;
    private ImageCompressionAsyncTask imageCompression;
    /**
     * Shared by onImageChosen and the activity-result branches: each one assigns a fresh temp file
     * before handing it to the cropper or compressor, and the 9240 branch reads it back.
     */
    private File productImageFile;


    /**
     * The product being edited. setData and saveProduct replace a null value with a new
     * BusinessPromoProduct, so it is non-null from then on.
     */
    private BusinessPromoProduct currentProduct;
    private ProductPresenter presenter;
    private LoadCurrencyTask currencyTask;
    /**
     * Currency string from the spinner or the auto-complete list; saveProduct refuses to save
     * while it is blank.
     */
    private String valueCurrency;
    /**
     * Index of the default currency, written by LoadCurrencyTask in the background; -1 means no
     * entry matched, and the spinner selection is left alone.
     */
    private int valueDefaultPosition = -1;


    public static CreateProductFragment newInstance() {

        return new CreateProductFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is kept if onCreate runs again on the same instance, but the callback is
        // set every time so that results reach this fragment.
        if (presenter == null) {
            presenter = new ProductPresenter(getActivity());

        }
        presenter.setCallback(this);
        // May be null when no product is being edited; setData then creates a new one.
        currentProduct = PromotionsManager.getInstance().getCurrentProduct();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);

        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_product, container, false);
        ButterKnife.bind(this, view);

        initViews();
        return view;
    }

    private void initViews() {

        // Search, done or enter on the price field calls saveProduct directly and consumes the
        // event; other editor actions fall through to the default handling.
        mEditextPrice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    saveProduct();
                    handled = true;
                }
                return handled;
            }
        });
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setData();
    }

    private void setData() {
        if (currentProduct != null) {
            mEditextName.setText(currentProduct.getName());
            // The price is shown in its string form, so 12.5 appears as "12.5"; on save the same
            // text is parsed back with Double.parseDouble.
            mEditextPrice.setText(String.valueOf(currentProduct.getPrice()));

            // The picture is loaded only when its data is already available; otherwise the button
            // keeps its current image.
            if (currentProduct.getPicture() != null && currentProduct.getPicture().isDataAvailable()) {
                Picasso.with(getActivity()).load(currentProduct.getPicture().getUrl()).into(mImageProduct);
            }
        } else {
            // With nothing to edit, an empty product is created so that saveProduct and setPicture
            // can write into it.
            currentProduct = new BusinessPromoProduct();
        }

        // A second call, for a recreated view, cancels the existing task and starts a new one, so
        // the new spinner gets the currency list too.
        if (currencyTask != null) {
            currencyTask.cancel(true);
        }
        currencyTask = new LoadCurrencyTask(getActivity());
        currencyTask.execute();
    }

    /**
     * Validation runs in order: name, price, currency. The first failure shows an error, hides the
     * loading indicator and returns without saving. Any exception thrown before the hand-off, such
     * as price text that Double.parseDouble cannot read, ends in the catch below with a warning
     * toast and the loading state reset.
     */
    public void saveProduct() {
        try {

            showLoading();
            if (currentProduct == null) {
                currentProduct = new BusinessPromoProduct();
            }

            // The name must pass the MaterialEditText validators and be non-blank after trimming;
            // the trimmed text is stored, so "  Pan  " is saved as "Pan".
            if (mEditextName.validate() && !mEditextName.getText().toString().trim().equals("")) {
                currentProduct.setName(mEditextName.getText().toString().trim());
            } else {
                mEditextName.setError(getString(R.string.incorrect_name));
                hideLoading();
                return;
            }


            if (mEditextPrice.validate() && !mEditextPrice.getText().toString().trim().equals("")) {
                // For a trimmed text of "12.50", parseDouble stores 12.5.
                currentProduct.setPrice(Double.parseDouble(mEditextPrice.getText().toString().trim()));
            } else {
                mEditextPrice.setError(getString(R.string.incorrect_price));
                hideLoading();
                return;
            }

            // The currency comes from the spinner, not from a text field, so a blank value gets
            // its own warning toast rather than a field error.
            if (!valueCurrency.trim().equals("")) {
                currentProduct.setCurrency(valueCurrency);
            } else {
                this.showWarningToast(getString(R.string.incorrect_currency));
                hideLoading();
                return;
            }



            // setPicture stores new picture bytes here; when there are none, the product is saved
            // without uploading a file.
            if (currentProduct.getPictureData() != null) {
                final ParseFile photoFile = new ParseFile(currentProduct.getObjectId() + "_" + "image_product.png", currentProduct.getPictureData());
                photoFile.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e != null) {
                            e.printStackTrace();
                            CreateProductFragment.this.showWarningToast(getString(R.string.error_on_saved_product));
                            hideLoading();
                            return;
                        }
                        // The picture is attached and the product saved only inside the upload
                        // callback, so a failed upload means nothing reaches the presenter.
                        currentProduct.setPicture(photoFile);
                        presenter.saveProduct(currentProduct, CreateProductFragment.this);
                    }
                });

            } else {
                // With no new picture bytes the product goes straight to the presenter, and the
                // result arrives in onProductSaved.
                presenter.saveProduct(currentProduct, this);
            }

        } catch (Exception e) {
            e.printStackTrace();
            this.showWarningToast(getString(R.string.error_on_saved_product));
            hideLoading();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onHideLoading() {
        if (getActivity() instanceof CreateProductActivity) {
            ((CreateProductActivity) getActivity()).showLoading();
        }
    }

    @Override
    public void onLoading() {
        if (getActivity() instanceof CreateProductActivity) {
            ((CreateProductActivity) getActivity()).hideLoading();
        }
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroyView();
    }


    /**
     * Reports the presenter's result to the host. On success a CreateProductActivity host gets
     * RESULT_OK; on failure it shows an error dialog built from the event's exception. Any other
     * host only sees the loading indicator hidden.
     */
    @Override
    public void onProductSaved(ProductPromoEvent resultEvent) {
        LogD.e(TAG, "onProductSaved: " + resultEvent.isResult());
        hideLoading();
        if (resultEvent.isResult()) {
            if (getActivity() instanceof CreateProductActivity) {
                ((CreateProductActivity) getActivity()).setResultActivity(Activity.RESULT_OK);
            }
        } else {
            if (getActivity() instanceof CreateProductActivity) {
                ((CreateProductActivity) getActivity()).showDialogError(resultEvent.getException(), null);
            }
        }
    }

    @Override
    public void onParseError(ParseException exception) {
        LogD.e(TAG, "onParseError: " + exception.toString());
        if (getActivity() instanceof CreateProductActivity) {
            ((CreateProductActivity) getActivity()).showDialogError(exception, null);
        }
    }

    /**
     * Both this and onItemSelected store the currency string at the chosen position, so whichever
     * widget fired last decides valueCurrency.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogD.e(TAG, "onItemClick: " + position);
        valueCurrency = adapter.getItem(position);
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        valueCurrency = adapter.getItem(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Deletes only when a product exists; no callback is passed, so the outcome is not reported
     * back to this fragment.
     */
    public void deleteProduct() {
        if (currentProduct != null) {
            presenter.deleteProduct(currentProduct, null);
        }

    }

    /**
     * Bound to the image button through the view binder, which already debounces rapid clicks; any
     * other id is ignored.
     */
    @OnClick(R.id.image_product)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_product:
                showChooserPhotoDialog(getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * Does its work on the UI thread, because it touches the loading views and starts an
     * AsyncTask. A non-null image is compressed to JPEG from its thumbnail path and then opened in
     * the square cropper. A null image only clears the loading indicator, and a null thumbnail
     * path logs an error.
     */
    @Override
    public void onImageChosen(ChosenImage image) {
        LogD.d(TAG, "OnImageChose");
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                if (image != null) {
                    showLoading();
                    final String path = (image.getFileThumbnail());

                    if (path != null) {

                        imageCompression = new ImageCompressionAsyncTask(getActivity(), "MiBarrio", Bitmap.CompressFormat.JPEG);
                        imageCompression.execute(Uri.fromFile(new File(path)), new ImageCompressionAsyncTask.Callback() {
                            @Override
                            public void onFinish(String filePath) {
                                LogD.d(TAG, "OnFinish compression, Filepath image selected: " + filePath);
                                hideLoading();
                                // A fresh temp file receives the square crop; the 9240 branch
                                // reads this same productImageFile, so it must not be reassigned in
                                // between.
                                productImageFile = PictureUtils.getTempFile(getActivity());
                                openCropperSquare(productImageFile, filePath);
                            }
                        });

                    } else {
                        hideLoading();
                        LogD.e(TAG, "Path imagechose null");
                    }
                }
            }
        });
    }



    /**
     * Each branch acts only on RESULT_OK; any other result leaves productImageFile, the picture
     * and the loading state as they were. The superclass call runs first, so the base class also
     * sees every result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogD.e(TAG, "*************** onActivityResult");

        // image picked by uri: compress it and open the cropper
        if (requestCode == 5872) {
            if (resultCode == Activity.RESULT_OK) {

                Uri selectedImageUri = data.getData();
                LogD.d(TAG, "selectedImageUri: " + selectedImageUri);
                // The temp file is assigned before compression starts; the callback passes it to
                // the cropper together with the compressed file's path.
                productImageFile = PictureUtils.getTempFile(getActivity());

                showLoading();

                imageCompression = new ImageCompressionAsyncTask(getActivity(), "MiBarrio", Bitmap.CompressFormat.PNG);
                imageCompression.execute(selectedImageUri, new ImageCompressionAsyncTask.Callback() {
                    @Override
                    public void onFinish(String filePath) {
                        LogD.d(TAG, "filepath image camera: " + filePath);
                        hideLoading();

                        openCropperBanner(productImageFile, filePath);

                    }
                });
            }
        // photo written to the temp file: compress it and open the cropper
        } else if (requestCode == 5870) {
            if (resultCode == Activity.RESULT_OK) {

                productImageFile = PictureUtils.getTempFile(getActivity());
                showLoading();
                imageCompression = new ImageCompressionAsyncTask(getActivity(), "MiBarrio", Bitmap.CompressFormat.PNG);
                imageCompression.execute(Uri.fromFile(productImageFile), new ImageCompressionAsyncTask.Callback() {
                    @Override
                    public void onFinish(String filePath) {
                        LogD.d(TAG, "filepath image camera: " + filePath);
                        hideLoading();
                        openCropperBanner(productImageFile, filePath);

                    }
                });

            }
        // cropped image returned as path extras
        } else if (requestCode == 5871) {

            if (resultCode == Activity.RESULT_OK) {

                LogD.d(TAG, "Set image into imageview");
                try {
                    String path = data.getStringExtra("imageCroppedPath");
                    String nameFile = data.getStringExtra("imageCroppedNameFile");
                    // An AsyncTask instance can execute only once, so a new task is built every
                    // time, and a still-running older one is cancelled first.
                    if (loadImageTask == null) {
                        loadImageTask = new LoadImageTaskFromIntentTask(getActivity(), callbackPhoto);
                    } else {
                        loadImageTask.cancel(true);
                        loadImageTask = new LoadImageTaskFromIntentTask(getActivity(), callbackPhoto);
                    }
                    // The task receives the path, the file name and the image button, and reports
                    // through callbackPhoto, which clears the loading state and records whether a
                    // photo is now selected.
                    loadImageTask.execute(path, nameFile, mImageProduct);

                } catch (Exception e) {
                    Toast.makeText(getActivity(), getString(R.string.text_error_cropper_image), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        // cropped into the temp file: show it and keep its bytes as the product picture
        } else if (requestCode == 9240) {
            if (resultCode == Activity.RESULT_OK) {
                showLoading();

                // productImageFile must still hold the file set before the cropper was opened.
                LogD.d(TAG, "PATH: " + productImageFile.getAbsolutePath());


                // The cropped temp file is compressed again to PNG, shown in the button, then
                // turned into bytes by a second task; the loading indicator stays up until
                // setPicture's callback hides it.
                imageCompression = new ImageCompressionAsyncTask(getActivity(), "MiBarrio", Bitmap.CompressFormat.PNG);
                imageCompression.execute(Uri.fromFile(productImageFile), new ImageCompressionAsyncTask.Callback() {
                    @Override
                    public void onFinish(final String filePath) {
                        LogD.d(TAG, "filepath image camera: " + filePath);

                        // A null path means compression failed; the product's picture is left
                        // unchanged and productImageSelected keeps its previous value.
                        if (filePath != null) {

                            Picasso.with(getActivity()).load(new File(filePath)).into(mImageProduct);

                            ImageCompressionToBytesAsyncTask imageCompressped = new ImageCompressionToBytesAsyncTask(getActivity(), "MiBarrio", Bitmap.CompressFormat.PNG);
                            imageCompressped.execute(filePath, new ImageCompressionToBytesAsyncTask.Callback() {
                                @Override
                                public void onFinish(byte[] data) {
                                    setPicture(filePath, data);
                                }
                            });
                        } else {
                            hideLoading();
                            showWarningToast("Error on ImageCompressionToBytesAsyncTask");
                        }
                    }
                });
            }
        }

    }


    /**
     * Stores the bytes and path on the product; saveProduct uploads these bytes as a ParseFile.
     * productImageSelected follows the result.
     */
    private void setPicture(String filePath, byte[] bytes) {
        LogD.d(TAG, " setPicture");
        // Null bytes leave the product untouched and report no photo, so validateFields rejects
        // the form until a picture loads successfully.
        if (bytes != null) {
            currentProduct.setPictureData(bytes);
            currentProduct.setPath(filePath);
            callbackPhoto.onLoadImage(true);
        } else {
            callbackPhoto.onLoadImage(false);
        }
    }

    /**
     * Written only through callbackPhoto; validateFields reads it, so photo validation passes only
     * after a picture load has reported success.
     */
    private boolean productImageSelected = false;

    /**
     * Shared by the 5871 load task and setPicture; both end the loading state here.
     */
    private LoadImageTaskFromIntentTask.LoadImageCallback callbackPhoto = new LoadImageTaskFromIntentTask.LoadImageCallback() {
        @Override
        public void onLoadImage(boolean result) {
            hideLoading();
            productImageSelected = result;
        }
    };

    /**
     * Cancels the latest loader and compression task when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadImageTask != null) {
            loadImageTask.cancel(true);
        }
        if (imageCompression != null) {
            imageCompression.cancel(true);
        }
    }


    /**
     * Photo check for the base class. It passes only when a picture load has succeeded; otherwise
     * a snackbar asks for a photo, and the image button is handed to setResult for animation. Any
     * exception counts as a failure.
     */
    @Override
    public boolean validateFields() {
        try {
            if (productImageSelected) {
                return setResult(true, null);
            } else {
                showSnackBarMessage(getString(R.string.text_incorrect_photo));
                return setResult(false, mImageProduct);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastD.showText(e.getMessage(), Toast.LENGTH_LONG);
            return setResult(false, null);
        }
    }


    @Override
    public boolean setResult(boolean value, View forAnimation) {
        return setResultValidate(1, value, forAnimation);
    }



    /**
     * Loads the currency strings off the main thread, stores them in ProductsManager and works out
     * which entry to preselect; onPostExecute then fills the spinner. It writes the enclosing
     * fragment's valueDefaultPosition, which the UI thread reads only after doInBackground has
     * returned.
     */
    public class LoadCurrencyTask extends AsyncTask<Void, Void, Void> {


        private final Context context;
        private String valueDefault;

        public LoadCurrencyTask(Context context) {
            this.context = context;
        }


        @Override
        protected Void doInBackground(Void... params) {
            try {
                List<String> currencies = UtilsCurrencies.getCurrenciesCodeAndSymbol(context);
                ProductsManager.getInstance().setCurrencies(currencies);

                // The edited product's currency takes priority; otherwise the currency code of the
                // default locale is used. Currency.getInstance throws for a locale without a
                // country, and the catch below absorbs that, leaving the position at -1.
                if (currentProduct != null && currentProduct.getCurrency() != null) {
                    valueDefault = currentProduct.getCurrency();
                } else {
                    valueDefault = Currency.getInstance(Locale.getDefault()).getCurrencyCode();
                }

                // Prefix match against every entry, keeping the last hit. With a default of "EUR"
                // and a list whose entry at index 2 starts with "EUR", valueDefault becomes that
                // whole entry and the position becomes 2. Later entries are then compared against
                // that whole entry, not against the bare code.
                for (int i = 0; i < ProductsManager.getInstance().getCurrencies().size(); i++) {

                    if (ProductsManager.getInstance().getCurrencies().get(i).startsWith(valueDefault)) {
                        valueDefault = ProductsManager.getInstance().getCurrencies().get(i);
                        valueDefaultPosition = i;
                    }
                }


            } catch (Exception ex) {
                ex.printStackTrace();

            }
            return null;
        }

        /**
         * Runs on the UI thread. Installing the adapter and the item-selected listener is what
         * lets later spinner selections update valueCurrency.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (ProductsManager.getInstance().getCurrencies() != null) {
                    if (adapter == null) {
                        adapter = new CurrencyAutoCompleteAdapter(getActivity(), R.layout.country_item_list_light, ProductsManager.getInstance().getCurrencies());
                    }

                    if (adapter != null) {
                        mSpinnerExchanges.setAdapter(adapter);
                        mSpinnerExchanges.setOnItemSelectedListener(CreateProductFragment.this);
                    }
                }

                // With no match, the spinner keeps its initial selection.
                if (valueDefaultPosition != -1) {
                    mSpinnerExchanges.setSelection(valueDefaultPosition);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * The product this screen edits; it can be null before setData runs if the manager had no
     * current product.
     */
    public BusinessPromoProduct getCurrentProduct() {
        return currentProduct;
    }
}
