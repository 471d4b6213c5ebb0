package com.dorrarex.emulator;

/**
 * The content service fallback; it answers every call empty.
 */
final class FakeContentService extends SharedServiceStub {
}
