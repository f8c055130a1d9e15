package com.melvero.mca.go.send2tv.listeners.play

import org.koin.core.component.KoinComponent

/**
 * Each dependency arrives as a provider. Resolution from the Koin scope happens only when that
 * provider is called, not at construction.
 */
internal class Send2TVPlayImplSTB(private val send2TVPairing: Send2TVPlayImplSTBInjectSend2TVPairing,
                                  private val tryProvider: Send2TVPlayImplSTBInjectTry,
                                  private val headendBehaviorSubject: Send2TVPlayImplSTBInjectBehaviorSubject1,
                                  private val mcaIdBehaviorSubject: Send2TVPlayImplSTBInjectBehaviorSubject2,
                                  private val assetIdsBehaviorSubject: Send2TVPlayImplSTBInjectBehaviorSubject3,
                                  private val catalogprefixBehaviorSubject: Send2TVPlayImplSTBInjectBehaviorSubject4) : KoinComponent {

    companion object { }
}
