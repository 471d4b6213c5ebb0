package com.dorrarex.emulator;

/**
 * The fallback for a service name the service manager does not hold; it answers every call empty.
 */
final class DefaultFallbackService extends SharedServiceStub {
}
