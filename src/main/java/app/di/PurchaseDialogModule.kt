/*
 * Builds the Koin module behind the purchase dialog. PurchaseTextFormatterImpl is a root-scope
 * factory that can also be requested as PurchaseTextFormatter. PurchaseDialogViewModel is a
 * factory confined to the PurchaseDialog scope. The view model reads a PurchaseDialogItem from the
 * request parameters and resolves its formatter through the interface, so it depends on the
 * secondary-type binding set up in the first block.
 */
package app.di

import app.di3.ModuleProvider
import app.purchase.CreatePurchaseWithPinAndVoucherUseCase
import app.purchase.ValidateVoucherUseCase
import app.purchase3.PurchaseDialogViewModel
import com.melvero.mca.gvpclient.model.purchase.PurchaseDialogItem
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.KoinDefinition
import org.koin.dsl.ScopeDSL
import org.koin.dsl.module
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.module.Module
import org.koin.core.module.dsl.onOptions
import org.koin.core.parameter.ParametersHolder
import purchase.text.PurchaseTextFormatter
import purchase.text.PurchaseTextFormatterImpl
import app.purchase.dialog2.PurchaseDialog
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.registry.ScopeRegistry
import org.koin.core.scope.Scope

object PurchaseDialogModule : ModuleProvider {
    override fun module(): Module = module {
        registerPurchaseDialogDefinitions()
    }

    private fun Module.registerPurchaseDialogDefinitions() {

        // PurchaseTextFormatterImpl is the primary type, so without the extra binding below only
        // the concrete class could be resolved.
        val definitionClass =
            BeanDefinition(
                scopeQualifier = ScopeRegistry.rootScopeQualifier,
                primaryType = PurchaseTextFormatterImpl::class,
                qualifier = null,
                definition = createPurchaseTextFormatterImpl,
                kind = Kind.Factory,
                secondaryTypes = emptyList()
            )
        val factory = FactoryInstanceFactory(definitionClass).also { indexPrimaryType(it) }
        // Register the binding to the interface in secondaryTypes
        KoinDefinition(this, factory).onOptions {
            // Replaces secondaryTypes with a new list that has the interface appended. onOptions
            // then indexes the factory under PurchaseTextFormatter too, which is what the view
            // model's get(PurchaseTextFormatter::class) finds.
            secondaryTypes = secondaryTypes + PurchaseTextFormatter::class
        }

        // DialogFragment Scope and ViewModel
        val scopeName = PurchaseDialog::class
        // The scope is identified by TypeQualifier(PurchaseDialog::class), so the view model
        // resolves only from a scope created for that dialog type.
        val scopeBuilder = ScopeDSL(TypeQualifier(scopeName), this)
        scopeBuilder.module.run {
            // The lambda destructures ParametersHolder and takes its first value as the
            // PurchaseDialogItem, so every request must pass the item, for example with
            // parametersOf(item). The item is never stored in the container.
            val definitionViewModel =
                BeanDefinition(
                    scopeQualifier = scopeBuilder.scopeQualifier,
                    primaryType = PurchaseDialogViewModel::class,
                    qualifier = null,
                    definition = { (item: PurchaseDialogItem) ->
                        PurchaseDialogViewModel(
                            purchaseItem = item,
                            validateVoucherUseCase = get(ValidateVoucherUseCase::class, null, null),
                            createPurchaseWithPinOrVoucherUseCase = get(CreatePurchaseWithPinAndVoucherUseCase::class, null, null),
                            purchaseDialogUtils = get(PurchaseTextFormatter::class, null, null)
                        )
                    },
                    kind = Kind.Factory,
                    secondaryTypes = emptyList()
                )
            val viewModelFactory = FactoryInstanceFactory(definitionViewModel).also { indexPrimaryType(it) }
            // There is no onOptions call here, so the view model is indexed only under
            // PurchaseDialogViewModel within the dialog scope.
            KoinDefinition(this, viewModelFactory)
        }
        // Register the dialog scope in the module
        scopes.add(scopeBuilder.scopeQualifier)
    }

    /**
     * Definition of the creator function for PurchaseTextFormatterImpl
     */
    private val createPurchaseTextFormatterImpl = {
        _: Scope,
        _: ParametersHolder ->
        PurchaseTextFormatterImpl()
    }
}
