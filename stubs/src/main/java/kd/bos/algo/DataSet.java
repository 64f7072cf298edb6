package kd.bos.algo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/** Stand-in for the platform's DataSet: a one-pass cursor over query rows; distinct drops repeated rows. */
public class DataSet implements Iterable<Row>, AutoCloseable {
	private final List<Row> rows = new ArrayList<>();
	private int position;

	public DataSet(List<DynamicObject> values) {
		for (DynamicObject v : values) {
			rows.add(new Row(v));
		}
	}

	public boolean hasNext() {
		return position < rows.size();
	}

	public Row next() {
		if (!hasNext()) {
			throw new java.util.NoSuchElementException();
		}
		return rows.get(position++);
	}

	/** A new DataSet of the remaining rows without repeats (rows equal in every column). */
	public DataSet distinct() {
		Map<String, DynamicObject> unique = new LinkedHashMap<>();
		for (int i = position; i < rows.size(); i++) {
			DynamicObject v = rows.get(i).values();
			StringBuilder key = new StringBuilder();
			for (DynamicProperty p : v.getDynamicObjectType().getProperties()) {
				Object x = v.get(p.getName());
				key.append(x == null ? "\u0000" : x instanceof Number ? new java.math.BigDecimal(x.toString()).stripTrailingZeros().toPlainString()
						: String.valueOf(x)).append('\u0001');
			}
			unique.putIfAbsent(key.toString(), v);
		}
		return new DataSet(new ArrayList<>(unique.values()));
	}

	@Override
	public Iterator<Row> iterator() {
		return new Iterator<Row>() {
			@Override
			public boolean hasNext() {
				return DataSet.this.hasNext();
			}

			@Override
			public Row next() {
				return DataSet.this.next();
			}
		};
	}

	@Override
	public void close() {
		position = rows.size();
	}
}
