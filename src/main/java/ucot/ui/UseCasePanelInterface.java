/*
 * Lets callers show one use case in a panel or clear it.
 */
package ucot.ui;

import ucot.input.UseCase;

public interface UseCasePanelInterface {
	public void showUseCase(UseCase uc);
	public void Clear();
}
