package com.pelrofen.idcardscan.sdk;

/**
 * The scanner's SDK as ISCardScanActivity uses it: the current (new) licence and detection code.
 */
final class CardScanSDK extends newSDK {
}
