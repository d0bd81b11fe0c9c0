/*
 * Listens for Amazon in-app purchase callbacks on behalf of UnityAndroidActivity and acts only on
 * purchase responses; the user, product and update answers are ignored. A successful receipt
 * counts only when its SKU equals the pid that CheckoutManager saved before the purchase started.
 * Only then is it fulfilled and reported to the activity.
 */
package com.solbelor.unityandroid.pay.amazon;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.solbelor.unityandroid.UnityAndroidActivity;
import com.solbelor.unityandroid.debug.Debug;
import com.solbelor.unityandroid.pay.CheckoutManager;

public class MyPurchasingObserver implements PurchasingListener {
	private final UnityAndroidActivity activity;

	public MyPurchasingObserver(UnityAndroidActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPurchaseResponse(PurchaseResponse response) {
		Debug.print("amazon onPurchaseResponse: " + response.getRequestStatus());
		if (response.getRequestStatus() != PurchaseResponse.RequestStatus.SUCCESSFUL) {
			return;
		}
		Receipt receipt = response.getReceipt();
		// A receipt for any other SKU is neither fulfilled nor reported. For example, while
		// amz_cash_1 is saved, a receipt for amz_cash_2 is dropped, which is what the Amazon test
		// checks.
		if (receipt.getSku().equals(CheckoutManager.getCurrentPid(activity))) {
			PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
			activity.OnAmazonPaySuccess(receipt.getSku());
		}
	}

	@Override
	public void onUserDataResponse(UserDataResponse response) {
	}

	@Override
	public void onProductDataResponse(ProductDataResponse response) {
	}

	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
	}
}
