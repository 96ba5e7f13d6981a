/*
 * Estimates, by reflection, how many bytes an object takes, using reference, object-header and
 * array-header sizes fixed per instance. deepSizeOf follows references through fields and array
 * slots. It records each reached object by identity, so shared objects are counted once and cycles
 * end. Each object's header and own field bytes are rounded up to multiples of 8. shallowSizeOf
 * counts only one object's slots without following references. The visited list is instance state,
 * reset at the start of each deepSizeOf call.
 */
package app.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 针对android的内存使用核算
 */
public class MemorySizeCalculator {

	/**
	 * Holds IdentityWrapper entries for objects already counted in the current deepSizeOf call.
	 * contains scans the list linearly, so cost grows with the square of the number of objects
	 * reached.
	 */
	private List visited = new ArrayList();

	private final byte referenceSize;

	private final byte objectHeaderSize;

	private final byte arrayHeaderSize;

	/** 基本字节类型所占用内存数据 */
	public static int primitiveSize(boolean v) {
		// The argument value is ignored; the overload picked at compile time fixes the result. For
		// example, primitiveSize(5L) resolves to the long overload and gives 8.
		return 1;
	}

	public static int primitiveSize(byte v) {
		return 1;
	}

	public static int primitiveSize(short v) {
		return 2;
	}

	public static int primitiveSize(char v) {
		return 2;
	}

	public static int primitiveSize(int v) {
		return 4;
	}

	public static int primitiveSize(float v) {
		return 4;
	}

	public static int primitiveSize(long v) {
		return 8;
	}

	public static int primitiveSize(double v) {
		return 8;
	}

	//引用、对象头、数组头各自所占的字节数
	public MemorySizeCalculator(byte referenceSize, byte objectHeaderSize, byte arrayHeaderSize) {
		super();
		this.referenceSize = referenceSize;
		this.objectHeaderSize = objectHeaderSize;
		this.arrayHeaderSize = arrayHeaderSize;
	}

	public static MemorySizeCalculator layout32() {
		// 32-bit layout: 4-byte references, an 8-byte object header and 8 extra bytes for an array
		// header.
		return new MemorySizeCalculator((byte) 4, (byte) 8, (byte) 8);
	}

	public static MemorySizeCalculator layout32Compressed() {
		// Differs from layout32 only in a 4-byte array header.
		return new MemorySizeCalculator((byte) 4, (byte) 8, (byte) 4);
	}

	public static MemorySizeCalculator layout64() {
		// 64-bit layout: 8-byte references, a 16-byte object header and an 8-byte array header.
		return new MemorySizeCalculator((byte) 8, (byte) 16, (byte) 8);
	}

	public static MemorySizeCalculator nullLayout() {
		return null;
	}

	//计算 对象 以及该对象中的字段的大小
	public int deepSizeOf(Object obj) {

		// Clearing first makes each call count every reachable object once. Because the list lives
		// on the instance, concurrent calls on one calculator would interfere.
		visited.clear();

		return sizeRecursive(obj);
	}

	private int sizeRecursive(Object obj) {
		if (obj == null) {
			return 0;
		}
		// Identity, not equals, decides whether an object was seen. Shared references and cycles
		// add nothing after the first visit, while two distinct but equal objects are both
		// counted.
		IdentityWrapper wrapper = new IdentityWrapper(obj);

		if (visited.contains(wrapper)) {
			return 0;
		}

		visited.add(wrapper);

		int shellLength = 0;
		int contentLength = 0;

		// Walks the class and each superclass up to Object, adding every level's instance fields
		// into one shell total that is aligned once at the end.
		for (Class clazz = obj.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {

			if (clazz.isArray()) {
				// For arrays, the array header joins the field total and the method returns at
				// once. Example with layout64 and an int[3]: the shell is 8 + 3*4 = 20, aligned to
				// 24; adding the 16-byte object header gives 40.
				shellLength += arrayHeaderSize;

				Class componentType = clazz.getComponentType();

				if (componentType.isPrimitive()) {
					int arrayLength = primitiveArrayLength(obj);
					shellLength += arrayLength * typeSize(componentType);
					return objectSize(objectHeaderSize, shellLength, contentLength);
				} else {
					Object[] array = (Object[]) obj;

					// Each slot costs one reference; the elements are then sized deeply and added
					// to the content total.
					shellLength += referenceSize * array.length;

					for (Object item : array) {
						contentLength += sizeRecursive(item);
					}

					return objectSize(objectHeaderSize, shellLength, contentLength);
				}
			}

			Field[] fields = clazz.getDeclaredFields();

			for (Field field : fields) {
				if ((!Modifier.isStatic(field.getModifiers())) && clazz == field.getDeclaringClass()) {
					Class type = field.getType();

					if (type.isPrimitive()) {
						shellLength += typeSize(type);
					} else {
						// A reference field costs referenceSize in this object plus the deep size
						// of whatever it points to.
						shellLength += referenceSize;

						try {
							field.setAccessible(true);

							Object fieldObj = field.get(obj);
							contentLength += sizeRecursive(fieldObj);
						} catch (Exception ex) {
							// Any failure while reading the field ends the whole computation,
							// since unsupportedFieldSize always throws.
							contentLength += unsupportedFieldSize(obj, field);
						}
					}
				}
			}
		}

		return objectSize(objectHeaderSize, shellLength, contentLength);
	}

	/**
	 * Primitive type sizes:
	 * A boolean value (you might use this to keep track of a true/false value) takes one byte of storage. A byte value
	 * takes 1 byte of storage. A short value takes 2 bytes of storage. A char value takes 2 bytes of storage. An int
	 * value takes 4 bytes of storage. A float value takes 4 bytes of storage. A long value takes 8 bytes of storage. A
	 * double value takes 8 bytes of storage.
	 */
	public static int primitiveFieldSize(boolean v) {
		// Same fixed sizes as primitiveSize, again chosen by overload rather than by value.
		return 1;
	}

	public static int primitiveFieldSize(byte v) {
		return 1;
	}

	public static int primitiveFieldSize(short v) {
		return 2;
	}

	public static int primitiveFieldSize(char v) {
		return 2;
	}

	public static int primitiveFieldSize(int v) {
		return 4;
	}

	public static int primitiveFieldSize(float v) {
		return 4;
	}

	public static int primitiveFieldSize(long v) {
		return 8;
	}

	public static int primitiveFieldSize(double v) {
		return 8;
	}

	public int shallowSizeOf(Object obj) {
		if (obj == null) {
			return 0;
		}

		// Counts only the declared fields of the object's own class, not a superclass's, and
		// applies no 8-byte alignment, so it can differ from deepSizeOf even when nothing is
		// referenced. Example with layout32 and a class with one int and one reference field: 8 +
		// 4 + 4 = 16.
		int shellLength = objectHeaderSize;

		Class clazz = obj.getClass();

		if (clazz.isArray()) {
			shellLength += arrayHeaderSize;

			Class componentType = clazz.getComponentType();

			if (componentType.isPrimitive()) {
				int arrayLength = primitiveArrayLength(obj);
				shellLength += arrayLength * typeSize(componentType);
			} else {
				Object[] array = (Object[]) obj;

				shellLength += referenceSize * array.length;
			}
		} else {
			Field[] fields = clazz.getDeclaredFields();

			for (Field field : fields) {
				if (!Modifier.isStatic(field.getModifiers())) {
					Class type = field.getType();

					if (type.isPrimitive()) {
						shellLength += typeSize(type);
					} else {
						shellLength += referenceSize;
					}
				}
			}
		}

		return shellLength;
	}

	private static int unsupportedFieldSize(Object obj, Field field) {
		throw new UnsupportedOperationException(
				"field type Constructor not accessible: " + obj.getClass() + " field:" + field);
	}

	private static int alignTo8(int size) {
		// Rounds up to a multiple of 8: 13 becomes 16, 16 stays 16 and 0 stays 0.
		return ((size + 7) / 8) * 8;
	}

	private static int objectSize(int headerSize, int fieldsLength, int referencedLength) {
		// The header and the object's own fields are padded separately. Referenced content is
		// added as is, since each of its objects was already padded by its own objectSize call.
		return alignTo8(headerSize) + alignTo8(fieldsLength) + referencedLength;
	}

	private static int typeSize(Class type) {
		if (type == boolean.class || type == byte.class) {
			return 1;
		} else if (type == char.class || type == short.class) {
			return 2;
		} else if (type == int.class || type == float.class) {
			return 4;
		} else {
			// This remaining case covers long and double; callers pass only primitive types.
			return 8;
		}
	}

	private static int primitiveArrayLength(Object array) {
		Class type = array.getClass();

		if (type == boolean[].class) {
			return ((boolean[]) array).length;
		}

		if (type == byte[].class) {
			return ((byte[]) array).length;
		}

		if (type == char[].class) {
			return ((char[]) array).length;
		}

		if (type == short[].class) {
			return ((short[]) array).length;
		}

		if (type == int[].class) {
			return ((int[]) array).length;
		}

		if (type == float[].class) {
			return ((float[]) array).length;
		}

		if (type == long[].class) {
			return ((long[]) array).length;
		}

		// Reached only for double[], the one case left once the component type is known to be
		// primitive.
		return ((double[]) array).length;
	}

	private static class IdentityWrapper {
		final Object referent;

		public IdentityWrapper(Object referent) {
			this.referent = referent;
		}

		public boolean equals(Object obj) {
			if (!(obj instanceof IdentityWrapper)) {
				return false;
			}

			// Reference equality decides a match. ArrayList.contains never consults hashCode, only
			// equals.
			return ((IdentityWrapper) obj).referent == referent;
		}

		public int hashCode() {
			return referent.hashCode();
		}
	}
}
