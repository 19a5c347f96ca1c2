/*
 * Abstract base combining the Hilt interfaces a view-model component must implement;
 * ViewModelComponentImpl extends it.
 */
package app.di;

public abstract class ViewModelInjectorBase implements
        dagger.hilt.android.components.ViewModelComponent,
        dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}
