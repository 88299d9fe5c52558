/*
 * Empty type passed to the delivery callbacks; it holds no data.
 */
package com.quaralia.mqttshell;

public class DeliveryToken {
}
